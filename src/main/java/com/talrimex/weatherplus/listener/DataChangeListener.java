package com.talrimex.weatherplus.listener;

/**
 * React to changed data
 */
public interface DataChangeListener {
    /**
     * Called from AppSettings after each refresh.
     */
    void onDataChanged();
}
