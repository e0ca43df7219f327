/*
 * Handles the delete button of the dialog built in LocationsFragment.showDeleteDialog. It removes
 * the chosen location from the repository and refreshes the fragment's list.
 */
package com.talrimex.weatherplus.ui;

import android.content.DialogInterface;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;

class DeleteLocationListener implements DialogInterface.OnClickListener {
    final LocationsFragment locationsFragment;
    final WeatherLocation location;

    DeleteLocationListener(LocationsFragment locationsFragment, WeatherLocation location) {
        this.locationsFragment = locationsFragment;
        this.location = location;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        WeatherApplication.getInstance().getLocationRepository().removeLocation(location);
        // The adapter is given the repository's list again after removal so the visible list
        // matches the stored one. When it ends up empty, the video is reset with a null code and
        // -1.
        locationsFragment.locationsAdapter.setLocations(WeatherApplication.getInstance().getLocationRepository().getLocations());
        if (locationsFragment.locationsAdapter.getLocations().size() == 0) {
            locationsFragment.showWeather(null, -1);
        }

    }
}
