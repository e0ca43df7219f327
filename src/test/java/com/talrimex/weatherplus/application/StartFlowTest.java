/*
 * Exercises the application's start under Robolectric against two local servers, one for weather
 * and one for IP location, which are started once per class and reached through system properties.
 * Saved places are seeded into the default preferences before onCreate runs again. The service
 * intent the start requests is then run by hand, so the forecasts are actually fetched. idleUntil
 * polls a condition while draining the main looper, because results arrive from background work.
 * Activity tests open WeatherPlusActivity with open and must finish with close so the weather
 * pages' timer is cancelled. The last test finds the service alarm and checks that its interval
 * follows the update rate.
 */
package com.talrimex.weatherplus.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.adapter.WeatherPagerAdapter;
import com.talrimex.weatherplus.listener.WeatherUpdateListener;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.ui.WeatherFragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import standin.Cities;
import standin.IpLocationServer;
import standin.WeatherServer;

/** The start: saved places loaded, the device's place found by IP and its weather fetched; the refresh alarm. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    /**
     * The initializer captures the JVM's original proxy port before startServers overwrites it, so
     * restoreProxy can put it back. weatherServer and ipPort stay null until startServers runs.
     */
    private static String weatherServer, ipPort, proxyPort = System.getProperty("http.proxyPort");
    /**
     * Collects the argument of every onAppReady call heard in restartWithSavedPlaces. JUnit builds
     * a new instance for each test, so the list starts empty each time.
     */
    private final List<Boolean> flags = new ArrayList<>();
    private WeatherApplication app;
    private SharedPreferences prefs;

    /** Each test's own start of the app already asks the stand-ins. */
    @BeforeClass
    public static void startServers() throws Exception {
        // Port 0 lets the OS choose a free port. The returned port is built into the base URL that
        // the app is given through the weather.server property.
        weatherServer = "http://127.0.0.1:" + WeatherServer.start(0);
        ipPort = String.valueOf(IpLocationServer.start(0));
        System.setProperty("weather.server", weatherServer);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", ipPort);
    }

    @AfterClass
    public static void restoreProxy() {
        System.setProperty("http.proxyPort", proxyPort);
    }

    @Before
    public void setUp() {
        // The port is set again before every test because the no-place tests point it at a dead
        // port; without this, a later test would inherit a failing lookup.
        System.setProperty("http.proxyPort", ipPort);
        app = WeatherApplication.getInstance();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /**
     * Checks the condition first, then tries up to 500 rounds of a 10 ms sleep plus a main-looper
     * idle, about five seconds in all. The idle delivers results posted from background threads.
     * On timeout it returns silently, so callers must assert afterwards.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Saves Paris as JSON and Tokyo in the older "(lo)" text, starts the app again, and returns the service it starts. */
    private Intent restartWithSavedPlaces() throws InterruptedException {
        // Lets the first start, begun when the app was created, reach ready before the preferences
        // are replaced, so the restart below runs on its own.
        idleUntil(app::isAppReady);
        WeatherLocation paris = new WeatherLocation(1002, "Paris", "France", "", TimeZone.getTimeZone("Europe/Paris"), 48.8566, 2.3522, 0);
        // The hash list names only Paris, while Tokyo exists only in the older text under
        // "weatherlocations", so loading must merge both sources. The assertions expect Paris
        // first and Tokyo, id 1016, second.
        prefs.edit().clear().putString("weatherLocationHashes", paris.getKey()).putString(paris.getKey(), paris.toJsonString(true))
                .putString("weatherlocations", "(lo)0()Tokyo()Japan()Tokyo()35.6762()139.6503()Asia/Tokyo()0()x()1016()y").commit();
        // Drops the service starts recorded by the first start, so getNextStartedService below
        // sees only what this restart requests.
        shadowOf(app).clearStartedServices();
        app.onCreate();
        // Although the listener is added after onCreate, the ready callback is expected only once
        // idleUntil runs the looper, so it is still heard.
        app.addListener(new WeatherUpdateListener() {
            public void onLoadProgress(Integer... percents) { }
            public void onAppReady(boolean noLocationFound) { flags.add(noLocationFound); }
            public void onRefresh() { }
            public void onUpdateStopped() { }
        });
        idleUntil(() -> !flags.isEmpty());
        AppSettings settings = app.getLocationRepository();
        assertEquals("Paris", settings.getLocations().get(0).getName());
        assertEquals(1016, settings.getLocations().get(1).getId());
        assertFalse(prefs.contains("weatherlocations")); // the older text is saved again as JSON

        // Exactly one start is expected: the first call returns the intent and the second returns
        // null.
        Intent service = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(WeatherService.class.getName(), service.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".action.WEATHER_UPDATE_REQUEST", service.getAction());
        // flags must hold exactly one entry, so ready is reported once, and it must be true
        // exactly when the intent carries no "location" extra.
        assertEquals(List.of(!service.hasExtra("location")), flags); // ready: whether no place was found
        return service;
    }

    @Test
    public void startLoadsSavedPlacesThenAddsTheIpPlaceWithItsWeather() throws Exception {
        Intent service = restartWithSavedPlaces();
        // The expected city is computed from the loopback address with Cities.forAddress, the
        // address the app's requests come from.
        Cities.City ipCity = Cities.forAddress(InetAddress.getByName("127.0.0.1"));
        Location found = service.getParcelableExtra("location");
        assertEquals(ipCity.latitude, found.getLatitude(), 0);
        assertEquals(ipCity.longitude, found.getLongitude(), 0);

        // Robolectric only records startService calls, so the recorded intent is run through a
        // service controller. startCommand passes flags 0 and start id 1.
        Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
        List<WeatherLocation> places = app.getLocationRepository().getLocations();
        // Waits until the IP place is appended as a third entry after Paris and Tokyo and all
        // three have forecasts.
        idleUntil(() -> places.size() == 3 && places.stream().allMatch(WeatherLocation::hasForecast));
        assertEquals(ipCity.id, places.get(2).getId());
        assertTrue(places.stream().allMatch(WeatherLocation::hasForecast)); // the saved places too
    }

    @Test
    public void freshInstallShowsNoDialogWhileThePlaceIsFoundThenItsPage() throws Exception {
        // With preferences empty at the start of a Robolectric test, this is the fresh-install
        // case, and the app's own start is still in progress.
        assertFalse(app.isAppReady());
        ActivityController<WeatherPlusActivity> screen = open();
        try {
            idleUntil(app::isAppReady);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // Runs the requested service so the found place gets its weather and its page appears.
            Robolectric.buildService(WeatherService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
            ViewPager pager = screen.get().findViewById(R.id.fragment_weather_viewpager);
            idleUntil(() -> pager.getAdapter().getCount() == 1);
            WeatherLocation found = app.getLocationRepository().getLocations().get(0);
            assertEquals(Cities.forAddress(InetAddress.getByName("127.0.0.1")).id, found.getId());
            // The page is tied to the place by comparing the place key with the page's geohash.
            assertEquals(found.getKey(), ((WeatherPagerAdapter) pager.getAdapter()).getLocationView(0).getLocationGeoHash());
            assertTrue(found.hasForecast());
        } finally {
            close(screen);
        }
    }

    @Test
    public void freshInstallWithNoPlaceFoundTellsSoOnceReady() throws Exception {
        ActivityController<WeatherPlusActivity> screen;
        // While open, this socket listens but never accepts or answers, so the IP lookup gets no
        // reply and the app cannot become ready. That window lets the screen be checked before
        // ready.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
            screen = open();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // the pages have no adapter yet: the menu still opens the settings, and back returns
            assertTrue(screen.get().onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menu_action_settings)));
            assertTrue(screen.get().getSupportFragmentManager().popBackStackImmediate());
        } // closed: the IP lookup fails
        try {
            idleUntil(app::isAppReady);
            // Once the lookup fails and the app is ready with no place, the alert is showing,
            // titled with the no-location string.
            assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(app.getString(R.string.alertNoLocationTitle), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        } finally {
            close(screen);
        }
    }

    private static ActivityController<WeatherPlusActivity> open() {
        // ShadowMediaPlayer needs media info for a data source before it can be prepared. This
        // provider answers every source with a 60000 ms clip and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup drives the activity through create, start, post-create, resume and visible.
        return Robolectric.buildActivity(WeatherPlusActivity.class).setup();
    }

    /** The weather pages' minute timer would outlive the test. */
    private static void close(ActivityController<WeatherPlusActivity> screen) throws Exception {
        // The fragment is looked up before the activity is destroyed, while the manager still
        // holds it.
        Object pages = screen.get().getSupportFragmentManager().findFragmentByTag("WeatherFragment");
        screen.pause().stop().destroy();
        // updateTimer is private, so it is read by reflection and cancelled directly.
        Field timer = WeatherFragment.class.getDeclaredField("updateTimer");
        timer.setAccessible(true);
        ((Timer) timer.get(pages)).cancel();
    }

    @Test
    public void startWithoutAPlaceRefreshesTheSavedOnes() throws Exception {
        // The socket is closed at once, so nothing listens on that port; connections are refused
        // and the IP lookup fails quickly instead of hanging as in the test above.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        Intent service = restartWithSavedPlaces();
        assertFalse(service.hasExtra("location"));

        Robolectric.buildService(WeatherService.class, service).create().startCommand(0, 1);
        List<WeatherLocation> saved = app.getLocationRepository().getLocations();
        idleUntil(() -> saved.get(0).hasForecast() && saved.get(1).hasForecast());
        // Checking the size after both forecasts confirms that no third place was added.
        assertTrue(saved.get(0).hasForecast() && saved.get(1).hasForecast() && saved.size() == 2);
    }

    /** The one alarm that starts WeatherService. */
    private ScheduledAlarm refreshAlarm() {
        // Returns null when no service alarm exists; the assertion inside the loop fails if a
        // second one is found.
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // operation is null for alarms set with a listener; isServiceIntent keeps only
            // PendingIntents built to start a service.
            if (alarm.operation != null && shadowOf(alarm.operation).isServiceIntent()) {
                assertNull(found);
                found = alarm;
            }
        }
        return found;
    }

    @Test
    public void refreshAlarmAtTheUpdateRateStartsTheServiceAndFollowsARateChange() throws Exception {
        idleUntil(app::isAppReady);
        ScheduledAlarm alarm = refreshAlarm();
        // 10800000 ms is three hours, the default update rate.
        assertEquals(10800000, alarm.getIntervalMs());
        shadowOf(app).clearStartedServices();
        // Firing sends the alarm's PendingIntent, which Robolectric records as a started service.
        shadowOf(app.getSystemService(AlarmManager.class)).fireAlarm(alarm);
        assertEquals(app.getPackageName() + ".action.WEATHER_UPDATE_REQUEST", shadowOf(app).getNextStartedService().getAction());

        // a rate changed while the weather pages show: the pages restart the service and the alarm follows
        ActivityController<WeatherPlusActivity> screen = open();
        try {
            app.getLocationRepository().setUpdateRate(3600000);
            app.getLocationRepository().refresh();
            // refreshAlarm also asserts that there is still only one service alarm, so the hourly
            // alarm, 3600000 ms, replaced the old one rather than being added beside it.
            assertEquals(3600000, refreshAlarm().getIntervalMs());
            assertEquals(WeatherService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        } finally {
            close(screen);
        }
    }
}
