/*
 * Click handler for the buy-full-version settings entry; it casts the host activity to
 * WeatherPlusActivity to refresh entitlements, and returning true marks the click as handled.
 */
package com.talrimex.weatherplus.ui;

import android.preference.Preference;

import com.talrimex.weatherplus.activity.WeatherPlusActivity;

class BuyFullVersionClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;
    BuyFullVersionClickListener(SettingsFragment settingsFragment){
        this.settingsFragment=settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        ((WeatherPlusActivity) settingsFragment.getActivity()).refreshEntitlements();
        return true;
    }
}
