/*
 * Click handler for the HD entry in its download state; it reaches the fragment through the held
 * DeleteConfirmListener and starts the pack download with a progress dialog.
 */
package com.talrimex.weatherplus.ui;

import android.preference.Preference;

class DownloadHdVideosClickListener implements Preference.OnPreferenceClickListener {
    final DeleteConfirmListener confirmListener;
    DownloadHdVideosClickListener(DeleteConfirmListener confirmListener){
        this.confirmListener=confirmListener;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        confirmListener.settingsFragment.startDownloadTask();
        return false;
    }
}
