package com.talrimex.weatherplus.listener;

public interface WeatherUpdateListener {
    /**
     * Called with the share of saved places loaded so far, in percent.
     */
    void onLoadProgress(Integer... percents);

    void onAppReady(boolean noLocationFound);

    void onRefresh();

    void onUpdateStopped();
}
