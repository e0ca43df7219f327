/*
 * Callback reporting that an enabled state switched on or off.
 */
package com.talrimex.weatherplus.listener;

public interface EnabledListener {
    void onEnabledChanged(boolean enabled);
}
