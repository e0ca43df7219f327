package com.talrimex.weatherplus.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toolbar;

import com.nineoldandroids.animation.ValueAnimator;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.view.weather.WeatherVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.WeatherServer;

/**
 * Opens the weather screen on saved places, with the stand-in weather server for searches.
 */
abstract class ScreenTestBase {
    WeatherApplication app;
    ActivityController<WeatherPlusActivity> screen;
    WeatherPlusActivity activity;

    @BeforeClass
    public static void startWeatherServer() throws IOException {
        // Port 0 lets the system pick a free port; the property is JVM-wide, so it is set before
        // any test in the class runs.
        System.setProperty("weather.server", "http://127.0.0.1:" + WeatherServer.start(0));
    }

    /** Every page plays a weather video: the player takes any source, and no earlier test's animator holds the fades. */
    @Before
    public void acceptVideos() {
        ValueAnimator.clearAllAnimations();
        // Every source reports a 60 s length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Saves a place per name (county "<name>shire", or none for a name starting with "-"), then opens the weather screen. */
    WeatherFragment start(String... names) {
        app = (WeatherApplication) RuntimeEnvironment.getApplication();
        for (int i = 0; i < names.length; i++) {
            String county = names[i].startsWith("-") ? "" : names[i] + "shire";
            // Ids start at 1, and each place sits 5 degrees from the last, so their geohash keys
            // differ.
            app.getLocationRepository().addLocation(new WeatherLocation(i + 1, names[i], "Land", county,
                    TimeZone.getTimeZone("UTC"), 10 + i * 5, 20 + i * 5, 0L));
        }
        // Places are saved before init finishes and before the activity is built, so the screen
        // opens with them.
        app.finishInit(false);
        screen = Robolectric.buildActivity(WeatherPlusActivity.class).setup();
        activity = screen.get();
        // This host gives the video view no surface: the view is told so, as a device would.
        WeatherVideoView video = activity.findViewById(R.id.activity_main_videoview);
        video.surfaceDestroyed(video.getHolder());
        idle();
        return (WeatherFragment) fragment("WeatherFragment");
    }

    /** The weather screen's minute timer outlives the test: it is stopped so it ticks into no later test. */
    @After
    public void stopTimer() throws Exception {
        // activity is null when a test never called start, and the fragment may already be gone.
        Fragment weather = activity == null ? null : fragment("WeatherFragment");
        if (weather != null) {
            ((Timer) field(weather, WeatherFragment.class, "updateTimer")).cancel();
        }
    }

    static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Runs what is due on the main thread, frames included (50 ms of clock). */
    void idle() {
        // Running in five 10 ms steps also runs work that is posted with a short delay during an
        // earlier step.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Lets background requests answer, for up to 10 s. */
    void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 × 20 ms = 10 s. The main looper runs each turn so that background replies
        // posted to it are handled.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Picks a menu item of the screen's toolbar as a tap on it would. */
    void clickMenu(Fragment screen, int toolbarId, int itemId) {
        Toolbar toolbar = (Toolbar) screen.getView().findViewById(toolbarId);
        // performIdentifierAction returns false when no item handled the id, which fails the test.
        assertTrue(toolbar.getMenu().performIdentifierAction(itemId, 0));
        idle();
    }

    /** Drags the row at from by its right-hand end onto the row at to. */
    void drag(ListView list, int from, int to) {
        View a = list.getChildAt(from);
        View b = list.getChildAt(to);
        float x = list.getWidth() - 5;
        float y0 = (a.getTop() + a.getBottom()) / 2f;
        float y1 = (b.getTop() + b.getBottom()) / 2f;
        touch(list, MotionEvent.ACTION_DOWN, x, y0);
        // A move halfway between the rows comes before the final one, so the list sees a drag in
        // progress rather than a jump.
        touch(list, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2);
        touch(list, MotionEvent.ACTION_MOVE, x, y1);
        touch(list, MotionEvent.ACTION_UP, x, y1);
        idle();
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Events from obtain come from a shared pool and are returned after dispatch.
        event.recycle();
    }
}
