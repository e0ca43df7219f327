package com.talrimex.weatherplus.ui;

/**
 * Null-object implementation; ignores the callback.
 */
final class EmptySettingsCallbacks implements SettingsCallbacks {
    @Override
    public void onHdVideosDeleteConfirmed(){
        //Don't do anything. I'm the empty class!!!
    }
}
