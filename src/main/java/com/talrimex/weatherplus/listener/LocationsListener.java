package com.talrimex.weatherplus.listener;

import com.talrimex.weatherplus.model.location.Location2;

import java.util.ArrayList;

public interface LocationsListener {
    /**
     * Receives the full list of loaded locations.
     */
    void onLocationsLoaded(ArrayList<Location2> locations);
}
