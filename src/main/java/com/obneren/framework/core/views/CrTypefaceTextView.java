/*
 * TextView that takes its font from a custom typeface attribute. It resolves the attribute's
 * integer to a TypefaceType and loads the matching asset through the shared TypefaceCache. Both
 * constructors read the attribute and apply the font once.
 */
package com.obneren.framework.core.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obneren.framework.R;

public class CrTypefaceTextView extends TextView {

    private TypefaceType typefaceStyle;

    public CrTypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // take the custom attributes from here
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CrTypefaceTextView, 0, 0);
        // An absent attribute reads as 0, which fromValue maps to robotoTF. A value with no
        // matching TypefaceType makes fromValue throw during inflation.
        int tf = a.getInt(R.styleable.CrTypefaceTextView_typeface, 0);
        // Recycled as soon as the one value is read, since the TypedArray is not used again.
        a.recycle();
        typefaceStyle = TypefaceType.fromValue(tf);
        applyTypeface();
    }

    public CrTypefaceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // take the custom attributes from here
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CrTypefaceTextView, 0, 0);
        int tf = a.getInt(R.styleable.CrTypefaceTextView_typeface, 0);
        a.recycle();
        typefaceStyle = TypefaceType.fromValue(tf);
        applyTypeface();
    }

    private void applyTypeface() {
        if (!isInEditMode()) {
            Typeface tf = TypefaceCache.getInstance().getTypeface(getContext(), typefaceStyle);
            // A null font means the asset failed to load, so the view keeps its current typeface.
            if (tf != null) {
                setTypeface(tf);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
