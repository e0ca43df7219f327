/*
 * Click handler installed by SettingsFragment.enableDeleteHdOption; a click opens the delete
 * confirmation dialog, and returning false leaves the click unconsumed for default preference
 * handling.
 */
package com.talrimex.weatherplus.ui;

import android.preference.Preference;

class DeleteHdVideosPreferenceListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;
    DeleteHdVideosPreferenceListener(SettingsFragment settingsFragment){
        this.settingsFragment=settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        settingsFragment.confirmDeleteHdVideos();
        return false;
    }
}
