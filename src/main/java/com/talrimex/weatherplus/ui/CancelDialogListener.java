/*
 * Handles the cancel button of the delete dialog by doing nothing; the dialog closes itself when
 * the button is pressed.
 */
package com.talrimex.weatherplus.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LocationsFragment locationsFragment;

    CancelDialogListener(LocationsFragment locationsFragment) {
        this.locationsFragment = locationsFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

    }
}
