/*
 * Handles a long press on a location row. It either refuses the delete or asks for confirmation.
 */
package com.talrimex.weatherplus.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;

class LocationLongClickListener implements AdapterView.OnItemLongClickListener {
    final LocationsFragment locationsFragment;

    LocationLongClickListener(LocationsFragment locationsFragment) {
        this.locationsFragment = locationsFragment;
    }

    /**
     * Allows for deleting locations with a long click
     * The last remaining location cannot be deleted
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int index, long id) {
        // With exactly one location stored, a toast explains that at least one must remain and no
        // dialog opens.
        if (WeatherApplication.getInstance().getLocationRepository().getLocations().size() == 1) {
            Toast toast = Toast.makeText(WeatherApplication.getInstance(), R.string.minimumOneLocation, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();

        } else {
            // The row index is used directly on the repository list, so the adapter rows must be
            // in the same order as the repository.
            WeatherLocation location = WeatherApplication.getInstance().getLocationRepository().getLocations().get(index);
            locationsFragment.showDeleteDialog(location);
        }
        // Returning true consumes the long press, so the item click listener does not also fire
        // for it.
        return true;
    }
}
