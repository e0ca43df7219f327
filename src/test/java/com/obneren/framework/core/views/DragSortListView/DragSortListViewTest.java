/*
 * Drives a four-row DragSortListView with synthetic touch events and records drops, clicks and
 * long clicks as text in events. A drag started at the right edge of a row moves the item, one
 * started near the left edge does not, and taps and long presses on the right edge still reach the
 * list's item listeners.
 */
package com.obneren.framework.core.views.DragSortListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DragSortListViewTest {
    private final List<String> events = new ArrayList<String>();
    private DragSortListView list;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new DragSortListView(activity);
        list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"a", "b", "c", "d"}));
        list.setDropListener((from, to) -> events.add("drop " + from + " " + to));
        list.setFloatViewManager(new ListFloatViewManager(list));
        list.setOnItemClickListener((parent, view, position, id) -> events.add("click " + position));
        list.setOnItemLongClickListener((parent, view, position, id) -> events.add("long " + position));
        activity.setContentView(list);
        // Lets the first layout run so the rows have child views for touch to aim at.
        idle(50);
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void touch(int action, float x, int row) {
        // getChildAt counts visible children, which match adapter positions only while the first
        // row is at the top.
        View child = list.getChildAt(row);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, (child.getTop() + child.getBottom()) / 2f, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    private void drag(float x, int from, int to) {
        touch(MotionEvent.ACTION_DOWN, x, from);
        touch(MotionEvent.ACTION_MOVE, x, to);
        touch(MotionEvent.ACTION_UP, x, to);
        // Gives the drop and any settling 500 ms of main-looper time before the next drag.
        idle(500);
    }

    @Test
    public void draggingByTheRightEndDropsAtTheRowUnderIt() {
        float handle = list.getWidth() - 5;
        drag(handle, 0, 2);
        drag(handle, 3, 1);
        // Started 5 pixels from the left edge, this drag produces neither a drop nor a click.
        drag(5, 0, 3);
        assertEquals(List.of("drop 0 2", "drop 3 1"), events);
    }

    @Test
    public void tapAndLongPressStillReachTheList() {
        float handle = list.getWidth() - 5;
        touch(MotionEvent.ACTION_DOWN, handle, 1);
        touch(MotionEvent.ACTION_UP, handle, 1);
        idle(500);
        touch(MotionEvent.ACTION_DOWN, handle, 2);
        // Held for 2000 ms, well past the platform long-press timeout, so row 2 reports a long
        // click and its release reports no click.
        idle(2000);
        touch(MotionEvent.ACTION_UP, handle, 2);
        idle(500);
        assertEquals(List.of("click 1", "long 2"), events);
    }
}
