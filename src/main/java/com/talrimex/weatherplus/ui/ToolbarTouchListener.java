/*
 * Touch handler on WeatherFragment's click view; it shows the toolbar and restarts its 2500 ms
 * hide countdown.
 */
package com.talrimex.weatherplus.ui;

import android.view.MotionEvent;
import android.view.View;

class ToolbarTouchListener implements View.OnTouchListener {
    final WeatherFragment weatherFragment;
    ToolbarTouchListener(WeatherFragment weatherFragment){
        this.weatherFragment=weatherFragment;
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        weatherFragment.showToolbar();
        // Removing first keeps a single pending hide, so each touch pushes the hide back;
        // returning false leaves the touch unconsumed.
        weatherFragment.uiHandler.removeCallbacks(weatherFragment.hideToolbarTask);
        weatherFragment.uiHandler.postDelayed(weatherFragment.hideToolbarTask, 2500);
        return false;
    }
}
