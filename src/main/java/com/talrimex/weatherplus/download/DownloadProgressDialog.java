package com.talrimex.weatherplus.download;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;

import com.obneren.weatherplusfree.R;

/**
 * Shows the progress of a VideoPackDownloadTask, which it starts. When the task ends the dialog
 * closes and tells its target fragment: RESULT_OK once the pack is unpacked, else RESULT_CANCELED.
 * It is retained across recreation, so the running task keeps reporting to it.
 */
public class DownloadProgressDialog extends DialogFragment {
    private VideoPackDownloadTask task;
    private int progress;

    /**
     * Must be called before the fragment is created for onCreate to start the task.
     */
    public void attachTask(VideoPackDownloadTask task) {
        this.task = task;
        task.setDialog(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Back cannot dismiss the dialog while the download runs.
        setCancelable(false);
        // Retained, so onCreate runs once. The PENDING check also stops a second execute, which
        // AsyncTask rejects with IllegalStateException.
        if (task != null && task.getStatus() == AsyncTask.Status.PENDING) {
            task.execute();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.downloadHDVideosPack);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        // Restores the last value when the dialog is rebuilt after recreation.
        dialog.setProgress(progress);
        return dialog;
    }

    void setProgress(int progress) {
        this.progress = progress;
        // The dialog is null before creation or after dismissal; the value is still kept for
        // later.
        if (getDialog() != null) {
            ((ProgressDialog) getDialog()).setProgress(progress);
        }
    }

    void onFinished(boolean unpacked) {
        // Read before dismiss, so the result still reaches the target.
        Fragment target = getTargetFragment();
        dismiss();
        if (target != null) {
            // No data Intent is passed; only the result code matters.
            target.onActivityResult(getTargetRequestCode(),
                    unpacked ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
        }
    }
}
