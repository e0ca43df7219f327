package com.talrimex.weatherplus.ui;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * Makes sure the keyboard is hidden when e.g. the action button of the keyboard is pressed
 */
class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    final AddLocationFragment addLocationFragment;

    HideKeyboardEditorListener(AddLocationFragment addLocationFragment) {
        this.addLocationFragment = addLocationFragment;

    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        addLocationFragment.hideKeyboard();
        return false;
    }
}
