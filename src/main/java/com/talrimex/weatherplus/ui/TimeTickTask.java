/*
 * Runnable that passes the current time to each TimeListener registered on WeatherFragment,
 * reading the clock once per listener.
 */
package com.talrimex.weatherplus.ui;

import com.talrimex.weatherplus.listener.TimeListener;

class TimeTickTask implements Runnable {
    final WeatherFragment weatherFragment;
    TimeTickTask(WeatherFragment weatherFragment){
        this.weatherFragment=weatherFragment;
    }
    @Override
    public void run() {
        for (TimeListener listener : weatherFragment.listeners) {
            listener.onTimeChanged(System.currentTimeMillis());
        }
    }
}
