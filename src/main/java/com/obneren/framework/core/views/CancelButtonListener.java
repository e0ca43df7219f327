/*
 * OK-button handler that cancels the dialog, so the dialog's cancel listener runs just as it would
 * on a back press.
 */
package com.obneren.framework.core.views;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener {

    final CrMultiChoiceButton button;

    CancelButtonListener(CrMultiChoiceButton button) {
        this.button = button;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
