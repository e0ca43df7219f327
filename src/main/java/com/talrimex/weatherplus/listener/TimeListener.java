/*
 * Callback receiving a tick value each time the time changes.
 */
package com.talrimex.weatherplus.listener;

public interface TimeListener {
    void onTimeChanged(long tick);
}
