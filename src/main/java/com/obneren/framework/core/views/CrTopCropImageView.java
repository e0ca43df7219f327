/*
 * ImageView that scales its drawable to fill the view's width and pins it to the top-left corner,
 * so any extra height is cut off at the bottom.
 */
package com.obneren.framework.core.views;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CrTopCropImageView extends ImageView {
    public CrTopCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is what makes the view apply the matrix set in setFrame.
        setScaleType(ScaleType.MATRIX);
    }

    public CrTopCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        if (getDrawable() != null) {
            Matrix matrix = getImageMatrix();
            float scaleFactor;
            // Example: a 1080-pixel-wide frame over a 540-pixel-wide drawable gives a factor of
            // 2.0. The same factor is used on both axes, which keeps the image's ratio.
            scaleFactor = (float) (r - l) / (float) getDrawable().getIntrinsicWidth();
            matrix.setScale(scaleFactor, scaleFactor, 0, 0);
            setImageMatrix(matrix);
            return super.setFrame(l, t, r, b);
        }
        else
        {
            return super.setFrame(l, t, r, b);
        }
    }



}
