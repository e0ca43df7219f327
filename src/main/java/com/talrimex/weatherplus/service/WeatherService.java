/*
 * Handles the weather update action. A matching intent may carry a Location, whose coordinates are
 * refreshed, and the saved locations are refreshed unless a Location came while the saved list is
 * empty. Other intents are ignored, the service cannot be bound, and it is not recreated after
 * being killed.
 */
package com.talrimex.weatherplus.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.weather.WeatherRequester;

import java.util.ArrayList;

/**
 * Fetches the weather for every saved location, and for the place in the "location" extra if any.
 * The request's completion callback stops the service.
 */
public class WeatherService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The action name is built from the package name, so only this app's update action is
        // handled; a null intent is ignored.
        if (intent != null && (getPackageName() + ".action.WEATHER_UPDATE_REQUEST").equals(intent.getAction())) {
            Location location = intent.getParcelableExtra("location");
            ArrayList<WeatherLocation> saved = WeatherApplication.getInstance().getLocationRepository().getLocations();
            if (location != null) {
                WeatherRequester.getInstance().refreshCoordinates(this, location.getLatitude(), location.getLongitude());
            }
            // With a Location and no saved places, only the coordinates are fetched. Without a
            // Location the saved list is refreshed even when it is empty.
            if (location == null || !saved.isEmpty()) {
                WeatherRequester.getInstance().refreshLocations(this, saved);
            }
        }
        // If the process is killed, the system does not recreate the service until a new start
        // intent arrives.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }
}
