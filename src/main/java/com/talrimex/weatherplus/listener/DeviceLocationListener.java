/*
 * Callback for a new device location, or for the location being cleared.
 */
package com.talrimex.weatherplus.listener;

import android.location.Location;

public interface DeviceLocationListener {
    void onLocationChanged(Location location);

    void onLocationCleared();
}
