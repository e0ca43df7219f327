/*
 * Handles a drag-and-drop reorder in the locations list by moving the entry in the repository.
 */
package com.talrimex.weatherplus.ui;

import com.obneren.framework.core.views.DragSortListView.DropListener;
import com.talrimex.weatherplus.application.WeatherApplication;

/**
 * Drop listener for dragsorting the locations.
 */
class LocationDropListener implements DropListener {
    final LocationsFragment locationsFragment;

    LocationDropListener(LocationsFragment locationsFragment) {
        this.locationsFragment = locationsFragment;
    }

    @Override
    public void drop(int from, int to) {
        WeatherApplication.getInstance().getLocationRepository().moveLocation(from, to);
        // After the move, the adapter is given the repository's list so the rows show the new
        // order.
        locationsFragment.locationsAdapter.setLocations(WeatherApplication.getInstance().getLocationRepository().getLocations());
    }
}
