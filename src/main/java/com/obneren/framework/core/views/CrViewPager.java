/*
 * ViewPager whose swipe paging can be switched off. With allowSwipe false it neither intercepts
 * nor consumes touches, so a drag no longer turns pages but touches still reach the child views.
 * setCurrentItem still changes pages.
 */
package com.obneren.framework.core.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CrViewPager extends ViewPager {

    private boolean allowSwipe = true;

    public CrViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return allowSwipe ? super.onInterceptTouchEvent(event) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return allowSwipe ? super.onTouchEvent(event) : false;
    }

    public void setAllowSwipe(boolean allow){
        allowSwipe = allow;
    }
}
