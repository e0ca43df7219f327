/*
 * Positive-button handler of the dialog built by SettingsFragment.confirmDeleteHdVideos; it
 * deletes the HD video pack through the application, then turns the HD entry back into a download
 * entry.
 */
package com.talrimex.weatherplus.ui;

import android.content.DialogInterface;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;

class DeleteConfirmListener implements DialogInterface.OnClickListener{
    final SettingsFragment settingsFragment;
    DeleteConfirmListener(SettingsFragment settingsFragment){
        this.settingsFragment=settingsFragment;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        WeatherApplication.getInstance().deleteHdVideoPack();
        settingsFragment.hdVideoPref.setTitle(R.string.downloadHDVideosPack);
        // The new listener keeps this object only to reach the fragment when the next click starts
        // a download.
        settingsFragment.hdVideoPref.setOnPreferenceClickListener(new DownloadHdVideosClickListener(this));
    }
}
