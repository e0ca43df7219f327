/*
 * Callback receiving the list of weather locations once they are loaded.
 */
package com.talrimex.weatherplus.listener;

import com.talrimex.weatherplus.model.location.WeatherLocation;

import java.util.ArrayList;

public interface LocationsListener {
    void onLocationsLoaded(ArrayList<WeatherLocation> locations);
}
