/*
 * Draws a horizontally centred row of page dots, with the current page fully opaque and the others
 * at half alpha. setPageCount sets both the count and the selection, setPage moves only the
 * selection, and each one triggers a redraw.
 */
package com.talrimex.weatherplus.view.weather;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obneren.weatherplusfree.R;

public class PageControlView extends View {
    private int pageCount;
    /**
     * A value outside 0 to pageCount minus 1 leaves every dot at half alpha.
     */
    private int currentPage;
    private Paint dotPaint;

    public PageControlView(Context context) {
        super(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PageControlView(Context context, AttributeSet attrs, int defStyle,
            int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    /**
     * The paint is created here, so onDraw with a nonzero page count fails until this is called.
     */
    public void setPageCount(int count, int currentPage) {
        dotPaint = new Paint();
        dotPaint.setColor(Color.WHITE);

        this.currentPage = currentPage;
        this.pageCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < pageCount; i++) {
            if (currentPage == i) {
                dotPaint.setAlpha(255);
            } else {
                dotPaint.setAlpha(128);
            }
            float dotDistance = getResources().getDimension(
                    R.dimen.pagecontrolview_dotdistance);

            // Dot centres are spaced by dotDistance with the row's middle at half the width; for 3
            // dots, spacing 20 and width 200, they sit at 80, 100 and 120. The radius is a fifth
            // of the height.
            canvas.drawCircle(
                    i * dotDistance
                            + (getWidth() / 2 - ((pageCount - 1) * dotDistance) / 2f),
                    getHeight() / 2, getHeight() / 5, dotPaint);
        }
    }

    public void setPage(int page) {
        this.currentPage = page;
        invalidate();
    }
}
