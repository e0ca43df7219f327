package com.obneren.framework.core.views.DragSortListView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * ListView whose rows can be dragged by their right-hand end: a press there followed by a vertical
 * move lifts a floating copy of the row, and letting go drops it at the row under its middle.
 * Taps and long presses reach the list as usual.
 */
public class DragSortListView extends ListView {
    private final int touchSlop;
    private final int handleWidth;
    private DropListener dropListener;
    private ListFloatViewManager floatViewManager;
    private View floatView;
    private View draggedRow;
    private int dragFrom = INVALID_POSITION;
    private int downY;
    private int touchOffsetY;
    private int floatY;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        handleWidth = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public void setDropListener(DropListener dropListener) {
        this.dropListener = dropListener;
    }

    public void setFloatViewManager(ListFloatViewManager floatViewManager) {
        this.floatViewManager = floatViewManager;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return handleDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (handleDrag(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns true while the event belongs to a drag.
     */
    private boolean handleDrag(MotionEvent event) {
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragFrom = INVALID_POSITION;
                if (dropListener != null && floatViewManager != null && event.getX() >= getWidth() - handleWidth) {
                    dragFrom = pointToPosition((int) event.getX(), y);
                }
                downY = y;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (floatView == null && dragFrom != INVALID_POSITION && Math.abs(y - downY) > touchSlop) {
                    startDrag(event);
                }
                if (floatView != null) {
                    floatY = y - touchOffsetY;
                    invalidate();
                }
                return floatView != null;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragFrom = INVALID_POSITION;
                if (floatView != null) {
                    stopDrag(event.getActionMasked() == MotionEvent.ACTION_UP);
                    return true;
                }
                return false;
            default:
                return floatView != null;
        }
    }

    private void startDrag(MotionEvent event) {
        // The list's own press, long-press and scroll handling of this gesture is cancelled.
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        draggedRow = getChildAt(dragFrom - getFirstVisiblePosition());
        floatView = floatViewManager.onCreateFloatView(dragFrom);
        touchOffsetY = downY - draggedRow.getTop();
        draggedRow.setVisibility(INVISIBLE);
    }

    private void stopDrag(boolean drop) {
        int from = getPositionForView(draggedRow);
        // The row whose top is the last one above the floating copy's middle is the drop place.
        int middle = floatY + floatView.getHeight() / 2;
        int to = getFirstVisiblePosition();
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getTop() <= middle) {
                to = getFirstVisiblePosition() + i;
            }
        }
        draggedRow.setVisibility(VISIBLE);
        draggedRow = null;
        floatView = null;
        invalidate();
        if (drop && from != INVALID_POSITION && from != to) {
            dropListener.drop(from, to);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView != null) {
            canvas.save();
            canvas.translate(0, floatY);
            floatView.draw(canvas);
            canvas.restore();
        }
    }
}
