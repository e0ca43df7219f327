/*
 * Checks that a failed HD video pack download reports false and leaves nothing behind. It tries
 * twice: once asking a running server for a path it does not serve, and once after the server has
 * stopped. The download URL reaches the task through its system property, which is cleared after
 * each test.
 */
package com.talrimex.weatherplus.download;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrimex.weatherplus.application.WeatherApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class VideoPackDownloadTaskTest {
    @After
    public void clearUrl() {
        System.clearProperty(VideoPackDownloadTask.URL_PROPERTY);
    }

    /**
     * get waits up to 10 seconds for the task's result. The check then lists the pack directory's
     * parent for any entry whose name starts with the pack directory's name; a null list means the
     * parent does not exist.
     */
    private static void assertFailsLeavingNoPack(String url) throws Exception {
        System.setProperty(VideoPackDownloadTask.URL_PROPERTY, url);
        VideoPackDownloadTask task = new VideoPackDownloadTask();
        task.execute();
        assertFalse(task.get(10, TimeUnit.SECONDS));
        File pack = WeatherApplication.getHdVideoPackDir();
        String[] left = pack.getParentFile().list((dir, name) -> name.startsWith(pack.getName()));
        assertTrue(left == null || left.length == 0);
        assertFalse(WeatherApplication.getInstance().hasHdVideoPack());
    }

    @Test
    public void failedDownloadLeavesNoPack() throws Exception {
        File clips = Files.createTempDirectory("clips").toFile();
        Files.write(new File(clips, "a11.mp4").toPath(), new byte[] {1, 2, 3});
        DownloadServer server = DownloadServer.start(0, clips);
        String url = server.url();
        // Swaps the served path for one the server has no file for.
        assertFailsLeavingNoPack(url.replace(DownloadServer.PATH, "/missing.zip"));
        server.stop();
        // Uses the original URL after the server has stopped, so the connection itself fails.
        assertFailsLeavingNoPack(url);
    }
}
