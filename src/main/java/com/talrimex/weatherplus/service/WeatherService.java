package com.talrimex.weatherplus.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.weather.WeatherRequester;

/**
 * Fetches the weather: for the place in the "location" extra, or else for every saved location.
 * The request's completion callback stops the service.
 */
public class WeatherService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && (getPackageName() + ".action.WEATHER_UPDATE_REQUEST").equals(intent.getAction())) {
            Location location = intent.getParcelableExtra("location");
            if (location != null) {
                WeatherRequester.getInstance().refreshCoordinates(this, location.getLatitude(), location.getLongitude());
            } else {
                WeatherRequester.getInstance().refreshLocations(this,
                        WeatherApplication.getInstance().getLocationRepository().getLocations());
            }
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
