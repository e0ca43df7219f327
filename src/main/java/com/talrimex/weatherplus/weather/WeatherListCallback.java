/*
 * Delivers a search result to a LocationsListener: an ArrayList result is passed on unchecked as a
 * list of WeatherLocation, and any other result is ignored, so the listener is not called.
 */
package com.talrimex.weatherplus.weather;

import java.util.ArrayList;

import com.obneren.framework.core.callback.ResultCallback;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.listener.LocationsListener;

class WeatherListCallback extends ResultCallback {

  final WeatherManager manager;
  final LocationsListener listener;


  public WeatherListCallback(WeatherManager manager, LocationsListener listener) {
    this.manager = manager;
    this.listener = listener;
  }


  @SuppressWarnings("unchecked")
  @Override
  public Object onResult(Object serverResult, int resultCode) {
    if (serverResult instanceof ArrayList<?>)
      this.listener.onLocationsLoaded((ArrayList<WeatherLocation>) serverResult);

    return null;
  }

}
