package com.talrimex.weatherplus.listener;

public interface WeatherUpdateListener {
    /**
     * Called with the updated integer values.
     */
    void onValuesChanged(Integer... values);

    void onFlagChanged(boolean flagState);

    void onRefresh();

    void onUpdateStopped();
}
