/*
 * Opens the weather page for a tapped location.
 */
package com.talrimex.weatherplus.ui;

import android.view.View;
import android.widget.AdapterView;

class LocationItemClickListener implements AdapterView.OnItemClickListener {
    final LocationsFragment locationsFragment;

    LocationItemClickListener(LocationsFragment locationsFragment) {
        this.locationsFragment = locationsFragment;

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View item, int index, long id) {
        // The pop comes first so the WeatherFragment tagged "WeatherFragment" is back on screen.
        // The tapped list index is then passed as its page index.
        locationsFragment.getActivity().getSupportFragmentManager().popBackStackImmediate();
        WeatherFragment weatherFragment = (WeatherFragment) locationsFragment.getActivity().getSupportFragmentManager().findFragmentByTag("WeatherFragment");
        if (weatherFragment != null) {
            weatherFragment.setCurrentPage(index);
        }
    }
}
