/*
 * Keeps the layout name label below the picker's pager in step with the page the user scrolls to.
 */
package com.talrimex.weatherplus.ui;

import android.support.v4.view.ViewPager;

import com.obneren.weatherplusfree.R;

/**
 * Ensures the right layout name is shown
 */
class LayoutPageChangeListener implements ViewPager.OnPageChangeListener {
    final LayoutPickerFragment layoutFragment;

    LayoutPageChangeListener(LayoutPickerFragment layoutPickerFragment) {
        this.layoutFragment = layoutPickerFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The page position indexes the layoutStrings array, so the array must have at least as
        // many entries as the pager has pages.
        layoutFragment.layoutNameView.setText(layoutFragment.getResources().getStringArray(R.array.layoutStrings)[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
