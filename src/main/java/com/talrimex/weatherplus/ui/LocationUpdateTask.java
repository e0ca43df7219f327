package com.talrimex.weatherplus.ui;

import com.talrimex.weatherplus.listener.TimeListener;

/**
 * Gives every registered TimeListener the same current time.
 */
class LocationUpdateTask implements Runnable {
    final WeatherFragment weatherFragment;
    LocationUpdateTask(WeatherFragment weatherFragment){
        this.weatherFragment=weatherFragment;
    }
    @Override
    public void run() {
        for (TimeListener listener : weatherFragment.listeners) {
            listener.onTimeChanged(System.currentTimeMillis());
        }
    }
}
