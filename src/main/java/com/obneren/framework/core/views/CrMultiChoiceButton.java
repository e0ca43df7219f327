/*
 * Spinner that shows one summary line and, when tapped, opens a checkbox dialog over a list of
 * items. The dialog reads the boolean array checkedItems for its initial ticks, and onClick writes
 * each toggle back into that same array. When the dialog is cancelled, including through its OK
 * button, onCancel rebuilds the summary from the array. setItems must run before any other method,
 * since all of them read items.
 */
package com.obneren.framework.core.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CrMultiChoiceButton<T> extends Spinner implements DialogInterface.OnCancelListener, DialogInterface.OnMultiChoiceClickListener
{
    private List<T> items;
    private String defaultText;
    /**
     * Parallel to items by index and sized when setItems runs, so the list must not change size
     * afterwards.
     */
    private boolean[] checkedItems;

    public CrMultiChoiceButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CrMultiChoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArrayList<T> getChosenItems() {
        ArrayList<T> result = new ArrayList<T>();
        for (int i = 0; i < items.size(); i++)
            if (checkedItems[i]) result.add(items.get(i));
        return result;
    }

    /** Sets the items, all checked, and the text shown while all are checked. */
    public void setItems(List<T> items, String defaultText) {
        this.items = items;
        this.defaultText = defaultText;
        checkedItems = new boolean[items.size()];
        Arrays.fill(checkedItems, true);
        // Called with no dialog just to show the first summary, which is defaultText because
        // everything starts checked.
        onCancel(null);
    }

    public void onCancel(DialogInterface dialog) {
        // update spinner text
        StringBuffer sb = new StringBuffer();
        boolean allChecked = true;

        // Example: items A, B, C with B unchecked build "A, C, ", and the trailing ", " is cut
        // below to leave "A, C". With nothing checked the text is empty.
        for (int i = 0; i < items.size(); i++) {
            if (checkedItems[i]) {
                sb.append(items.get(i)).append(", ");
            } else {
                allChecked = false;
            }
        }

        String selectedItems = "";
        if (!allChecked) {
            selectedItems = sb.toString();
            if (selectedItems.length() > 2) {
                selectedItems = selectedItems.substring(0, selectedItems.length() - 2);
            }
        } else {
            selectedItems = defaultText;
        }

        // A one-entry adapter makes the spinner display the summary as its only row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getContext(), android.R.layout.simple_spinner_item, new String[] { selectedItems });
        this.setAdapter(adapter);
    }

    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            checkedItems[which] = true;
        } else {
            checkedItems[which] = false;
        }
    }

    @Override
    public boolean performClick() {

        // "OK" just cancels the dialog, so onCancel updates the spinner text
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // Items are shown by their text, as on the button, so any item type works.
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        builder.setMultiChoiceItems(labels, checkedItems, this);
        builder.setPositiveButton(android.R.string.ok, new CancelButtonListener(this));
        builder.setOnCancelListener(this);
        builder.show();

        // Returning true marks the click as handled, so the spinner's own dropdown never opens.
        return true;
    }
}
