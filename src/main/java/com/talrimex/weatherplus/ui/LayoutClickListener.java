/*
 * Runs when a layout preview is clicked in the picker. It saves the layout and returns to the
 * previous screen.
 */
package com.talrimex.weatherplus.ui;

import android.view.View;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.settings.LayoutMode;

/**
 * Stores the chosen layout in the settings and closes the layout picker
 */

class LayoutClickListener implements View.OnClickListener {
    final LayoutPickerFragment layoutFragment;

    LayoutClickListener(LayoutPickerFragment layoutPickerFragment) {
        this.layoutFragment = layoutPickerFragment;

    }

    @Override
    public void onClick(View view) {
        // The pager's current page index selects the LayoutMode, so page order must follow the
        // enum order; for example, page 2 saves LayoutMode.values()[2].
        WeatherApplication.getInstance().getLocationRepository().setLayout(LayoutMode.values()[layoutFragment.viewPager.getCurrentItem()]);
        layoutFragment.getActivity().getSupportFragmentManager().popBackStackImmediate();


    }
}
