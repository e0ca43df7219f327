package com.talrimex.weatherplus.listener;

import android.location.Location;

public interface LocationListener2 {
    /**
     * Called with the new device location.
     */
    void onLocationChanged(Location Location);

    void onLocationCleared();
}
