/*
 * Ties one WeatherLocation to two listener lists: size-change listeners, given the new width and
 * height by notifyChanged, and enabled listeners, told by notifyRefresh whether a refresh is in
 * progress. Listeners are called in the order they were added, one added twice is called twice,
 * and no method removes them.
 */
package com.talrimex.weatherplus.data.weather;

import java.util.ArrayList;

import com.talrimex.weatherplus.listener.EnabledListener;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.model.location.WeatherLocation;

public class LocationWatcher {

    private final WeatherLocation location;
    private final ArrayList<SizeChangeListener> changeListeners;
    private final ArrayList<EnabledListener> refreshListeners;

    public LocationWatcher(WeatherLocation location) {
        this.location = location;
        this.changeListeners = new ArrayList<>();
        this.refreshListeners = new ArrayList<>();
    }

    public WeatherLocation getLocation() {
        return this.location;
    }

    public void notifyChanged(int w, int h) {
        for (SizeChangeListener l : changeListeners) {
            l.onSizeChanged(w, h);
        }
    }

    public void addChangeListener(SizeChangeListener l) {
        changeListeners.add(l);
    }

    public void addRefreshListener(EnabledListener l) {
        refreshListeners.add(l);
    }

    public void notifyRefresh(boolean refreshing) {
        for (EnabledListener l : refreshListeners) {
            l.onEnabledChanged(refreshing);
        }
    }
}
