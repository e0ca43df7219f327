/*
 * Click handler put on the HD entry when the pack is installed at view creation; it opens the
 * delete confirmation dialog and returns false, leaving the click unconsumed.
 */
package com.talrimex.weatherplus.ui;

import android.preference.Preference;

class DeleteHdVideosClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;
    DeleteHdVideosClickListener(SettingsFragment settingsFragment){
        this.settingsFragment=settingsFragment;
    }


    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.confirmDeleteHdVideos();
        return false;
    }
}
