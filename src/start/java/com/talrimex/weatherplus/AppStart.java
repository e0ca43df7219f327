/*
 * Drives the weather app end to end inside Robolectric. Class setup points the weather address,
 * the HTTP proxy and the video-pack address at local servers on free ports. The single test
 * registers media info for every raw clip and builds the main activity. It then runs host rounds
 * until the first location has a forecast or 30 seconds pass, followed by 20 more rounds. Each
 * round starts queued WeatherService intents, sends each due alarm once and idles the main looper.
 * The window is then drawn through a text-recording canvas, saved as a PNG, and its texts are
 * printed.
 */
package com.talrimex.weatherplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.download.VideoPackDownloadTask;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.view.weather.WeatherVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import standin.DownloadServer;
import standin.IpLocationServer;
import standin.WeatherServer;

/**
 * The start command (mvn -B -Pstart test): launches the app as a user would, with Robolectric as
 * its host and the stand-in servers on this machine, then writes target/screen.png and prints the
 * texts on screen. The host's part: run started services, deliver due alarms, idle the main
 * looper, give the video player its clips' media info.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Alarms already sent, compared by identity. A due alarm stays in the shadow's scheduled list
     * after it is sent, so without this set every later round would send it again.
     */
    private static final Set<Object> firedAlarms = Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());

    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the server choose a free port; start returns that port, which becomes part
        // of the base address.
        System.setProperty("weather.server", "http://127.0.0.1:" + WeatherServer.start(0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(IpLocationServer.start(0)));
        // The download server serves the app's own raw resources as the video pack.
        System.setProperty(VideoPackDownloadTask.URL_PROPERTY, DownloadServer.start(0, new File("src/main/res/raw")).url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each field of R.raw is one clip. The shadow player needs media info for every data
        // source it is given: 10000 ms duration and no preparation delay.
        for (Field clip : R.raw.class.getFields()) {
            // The info is keyed by data source, so this android.resource URI has to be the same
            // one the player is handed.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("android.resource://"
                    + app.getPackageName() + "/raw/" + clip.getName())), new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
        // setup() takes the activity through create, start, resume and making it visible, so its
        // views are laid out.
        ActivityController<WeatherPlusActivity> controller = Robolectric.buildActivity(WeatherPlusActivity.class).setup();
        WeatherPlusActivity activity = controller.get();
        // This host gives the video view no surface: the view is told so, as a device would.
        WeatherVideoView videoView = activity.findViewById(R.id.activity_main_videoview);
        videoView.surfaceDestroyed(videoView.getHolder());
        // A wall-clock limit of 30 seconds. If the forecast never arrives, the loop still ends and
        // the screen is captured as it is.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !showsWeather()) {
            host(app);
        }
        // Twenty more rounds advance the main looper by about one second, letting the UI finish
        // reacting to the data that has arrived.
        for (int i = 0; i < 20; i++) {
            host(app);
        }
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws when the width or height is zero, so this relies on the decor view
        // having been laid out.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        final List<String> texts = new ArrayList<String>();
        // Records the texts as they are drawn: the panels draw theirs on the canvas.
        screen.draw(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
                super.drawText(text, x, y, paint);
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                texts.add(new String(text, index, count));
                super.drawText(text, index, count, x, y, paint);
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
                super.drawText(text, start, end, x, y, paint);
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
                    float x, float y, boolean isRtl, Paint paint) {
                // Only the index..index+count run is drawn; the context characters are used for
                // shaping alone, so they are not recorded.
                texts.add(new String(text, index, count));
                super.drawTextRun(text, index, count, contextIndex, contextCount, x, y, isRtl, paint);
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
                    float x, float y, boolean isRtl, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
                super.drawTextRun(text, start, end, contextStart, contextEnd, x, y, isRtl, paint);
            }
        });
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        // Texts appear in drawing order, joined with " | ".
        System.out.println("Texts on screen: " + String.join(" | ", texts));
    }

    private static boolean showsWeather() {
        WeatherApplication app = WeatherApplication.getInstance();
        // The isEmpty check guards get(0). Readiness alone is not enough; the first location must
        // also hold a forecast.
        return app.isAppReady() && !app.getLocationRepository().getLocations().isEmpty()
                && app.getLocationRepository().getLocations().get(0).hasForecast();
    }

    /** One round of the host's work. */
    private static void host(Application app) throws InterruptedException {
        Intent service;
        // Drains every start request. Only WeatherService ones are run, each on a newly built
        // service with flags 0 and start id 1; the others are dropped.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (WeatherService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
            }
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // RTC alarm times are wall-clock; the elapsed types count from boot. Each alarm is
            // therefore compared with its own clock. Under Robolectric, elapsedRealtime moves with
            // the idled looper, not with real time.
            long now = alarm.getType() == AlarmManager.RTC || alarm.getType() == AlarmManager.RTC_WAKEUP
                    ? System.currentTimeMillis() : SystemClock.elapsedRealtime();
            // add is reached only for due alarms and returns false for one already sent, so each
            // alarm fires at most once.
            if (alarm.getTriggerAtMs() <= now && firedAlarms.add(alarm)) {
                try {
                    alarm.operation.send();
                } catch (Exception e) {
                    // A failed send is printed and the remaining alarms are still processed.
                    e.printStackTrace();
                }
            }
        }
        // The real sleep gives work on other threads time to finish before the looper runs what
        // they posted.
        Thread.sleep(50);
        // Advances the main looper's clock by 50 ms and runs every task that falls due.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }
}
