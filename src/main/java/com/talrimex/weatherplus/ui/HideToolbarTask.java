/*
 * Runnable posted on WeatherFragment's main-thread handler to hide its toolbar once the 2500 ms
 * delay ends.
 */
package com.talrimex.weatherplus.ui;

class HideToolbarTask implements Runnable {
    final WeatherFragment weatherFragment;
    HideToolbarTask(WeatherFragment weatherFragment){
        this.weatherFragment=weatherFragment;
    }
    @Override
    public void run(){
        weatherFragment.hideToolbar();
    }
}
