/*
 * Callback receiving a new width and height after a size change.
 */
package com.talrimex.weatherplus.listener;

public interface SizeChangeListener {
    void onSizeChanged(int w, int h);
}
