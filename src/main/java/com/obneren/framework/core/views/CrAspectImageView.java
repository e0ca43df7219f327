/*
 * ImageView that can size itself from its drawable's aspect ratio. When keepAspectRatio is on, a
 * dimension given as 0 is derived from the other; otherwise normal ImageView measuring applies.
 * Its image and background setters report each change to one registered listener.
 */
package com.obneren.framework.core.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CrAspectImageView extends ImageView
{

    private boolean keepAspectRatio = false;
    /**
     * Setters can run from the ImageView constructor before this field is ever assigned, which is
     * why each of them checks it for null.
     */
    private ImageChangeListener imageChangeListener;

    public CrAspectImageView(Context context) {
        super(context);
    }

    public CrAspectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrAspectImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes of the measure specs are read, not their modes, so a size of 0 is what
        // marks a side as free. Example: specs of 300 and 0 with a 200x100 drawable give 300 x
        // (300*100/200), which is 300x150.
        if (keepAspectRatio) {
            // A drawable with a zero intrinsic width or height makes the integer division throw
            // ArithmeticException, and the catch below turns that into default measuring.
            try {
                Drawable drawable = getDrawable();

                // With no drawable there is no ratio to take, so the view collapses to 0x0.
                if (drawable == null) {
                    setMeasuredDimension(0, 0);
                } else {
                    int w = MeasureSpec.getSize(widthMeasureSpec);
                    int h = MeasureSpec.getSize(heightMeasureSpec);
                    if (h == 0 && w == 0) {
                        setMeasuredDimension(w, h);
                    } else if (h == 0) {
                        setMeasuredDimension(w, w * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
                    } else if (w == 0) {
                        setMeasuredDimension(h * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight(), h);
                    } else {
                        setMeasuredDimension(w, h);
                    }
                }
            } catch (Exception e) {
                // nop, use default measure
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackgroundDrawable(Drawable d) {
        super.setBackgroundDrawable(d);
        // Notifying after super has run means the listener already sees the new background or
        // image in place.
        if (imageChangeListener != null) {
            imageChangeListener.onImageChanged();
        }
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        if (imageChangeListener != null) {
            imageChangeListener.onImageChanged();
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (imageChangeListener != null) {
            imageChangeListener.onImageChanged();
        }
    }

    public void setImageChangeListener(ImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (imageChangeListener != null) {
            imageChangeListener.onImageChanged();
        }
    }

    public void setKeepAspectRatio(boolean keepAspectRatio) {
        this.keepAspectRatio = keepAspectRatio;
    }

}
