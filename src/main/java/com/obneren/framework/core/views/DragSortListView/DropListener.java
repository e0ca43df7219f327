package com.obneren.framework.core.views.DragSortListView;

/**
 * Told where a dragged row was dropped: the item at from now belongs at to.
 */
public interface DropListener {
    void drop(int from, int to);
}
