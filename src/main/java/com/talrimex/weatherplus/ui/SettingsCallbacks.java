/*
 * Events that SettingsFragment sends to its host activity, which must implement this interface.
 */
package com.talrimex.weatherplus.ui;

public interface SettingsCallbacks {
    void onHdVideosDeleteConfirmed();
}
