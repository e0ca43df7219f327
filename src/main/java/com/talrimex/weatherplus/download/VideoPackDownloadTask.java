/*
 * Runs the HD pack download off the UI thread and reports to a DownloadProgressDialog on the UI
 * thread. doInBackground resolves the pack folder. download then writes the zip beside it while
 * publishing percentages, unzip flattens the zip's entries into a ".part" folder, and that folder
 * is renamed to the pack folder. The zip and any leftover ".part" folder are removed whatever the
 * outcome. The dialog must be attached through setDialog, or progress and the result go nowhere.
 */
package com.talrimex.weatherplus.download;

import android.os.AsyncTask;

import com.talrimex.weatherplus.application.WeatherApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the HD video pack (a zip of "<id>.mp4" clips) and unpacks it into the folder
 * WeatherVideoView plays the HD clips from. The clips are unpacked into a side folder that only
 * takes the pack's place once everything arrived, so a failed download leaves no pack.
 */
public class VideoPackDownloadTask extends AsyncTask<Void, Integer, Boolean> {
    /**
     * System property holding the address the pack is downloaded from.
     */
    public static final String URL_PROPERTY = "weatherplus.hdpack.url";

    /**
     * Set from DownloadProgressDialog.attachTask. It stays null when no dialog is attached, and
     * then progress and the result are not shown.
     */
    private DownloadProgressDialog dialog;

    void setDialog(DownloadProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns true only when the zip downloaded, unpacked and the ".part" folder was renamed to
     * the pack folder. Any IOException from download or unzip becomes false.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        File packDir = WeatherApplication.getHdVideoPackDir();
        // Sibling paths of the pack folder. With a pack at ".../hd" the work happens in
        // ".../hd.part" and ".../hd.zip", so the live pack is untouched until the rename.
        File partDir = new File(packDir.getPath() + ".part");
        File zipFile = new File(packDir.getPath() + ".zip");
        // Clears a ".part" folder left by an earlier interrupted run, so old clips cannot mix into
        // the new pack.
        deleteTree(partDir);
        try {
            download(zipFile);
            unzip(zipFile, partDir);
            // The old pack is removed only after unpacking succeeded, because File.renameTo is not
            // specified to replace an existing target.
            deleteTree(packDir);
            return partDir.renameTo(packDir);
        } catch (IOException e) {
            return false;
        } finally {
            // Also runs on success. After a successful rename the ".part" path no longer exists,
            // so deleteTree finds nothing and only the zip is removed.
            zipFile.delete();
            deleteTree(partDir);
        }
    }

    private void download(File zipFile) throws IOException {
        // The address comes from the system property, with a built-in default when the property is
        // unset.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY,
                "http://127.0.0.1:8093/hdvideopack.zip")).openConnection();
        try {
            // Any status other than 200 fails the whole task through this IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Creates the folder that will hold the zip, which may not exist before the first
            // download.
            zipFile.getParentFile().mkdirs();
            // getContentLength gives -1 when the server sends no length; total then stays
            // non-positive and no progress is published.
            long total = connection.getContentLength();
            long done = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(zipFile);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing for large packs. For
                        // example, 52428800 bytes done of 209715200 gives 52428800 * 100 /
                        // 209715200 = 25.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            // Releases the connection whether the copy finished or threw.
            connection.disconnect();
        }
    }

    /**
     * Writes each file entry of the zip into dir. An entry whose file name matches one already
     * written overwrites that file.
     */
    private void unzip(File zipFile, File dir) throws IOException {
        // doInBackground deleted this folder beforehand, so it must be created before any entry is
        // written.
        dir.mkdirs();
        ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // Directory entries carry no data; the files inside them come as their own
                // entries.
                if (entry.isDirectory()) {
                    continue;
                }
                // Only the file name is kept: the pack is one flat folder of clips.
                OutputStream out = new FileOutputStream(new File(dir, new File(entry.getName()).getName()));
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each loop copies exactly one entry.
                    while ((n = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * Deletes a file, or a folder with everything below it. listFiles returns null for a plain or
     * missing file, which ends the recursion, and a missing path is ignored.
     */
    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    /**
     * Called on the UI thread for each published value, a percentage from 0 to 100.
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        if (dialog != null) {
            dialog.setProgress(values[0]);
        }
    }

    /**
     * Called on the UI thread with doInBackground's result; the dialog closes and reports OK or
     * canceled to its target.
     */
    @Override
    protected void onPostExecute(Boolean result) {
        if (dialog != null) {
            dialog.onFinished(result);
        }
    }
}
