package com.talrimex.weatherplus.ui;

import java.util.TimerTask;

/**
 * Task that posts the weather fragment's time tick task on its handler
 */
class RefreshTimerTask extends TimerTask {

    /**
     * The weatherfragment the timertask is supposed to refresh
     */
    final WeatherFragment weatherFragment;

    RefreshTimerTask(WeatherFragment currentFragment) {
        this.weatherFragment = currentFragment;

    }

    /**
     * Runs on the timer's thread, so the tick task is posted to the fragment's handler rather than
     * run here.
     */
    public void run() {
        weatherFragment.handler.post(weatherFragment.timeTickTask);
    }
}
