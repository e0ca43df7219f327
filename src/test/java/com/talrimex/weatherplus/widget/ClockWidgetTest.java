/*
 * Robolectric tests of the clock home-screen widget against a local weather server. Widgets are
 * placed through ShadowAppWidgetManager and configured through WeatherWidgetConfiguratorActivity,
 * which stores the chosen place's key under AppWidget plus the widget id. The app then schedules a
 * repeating CLOCK_UPDATE broadcast that redraws the widget. Other tests check what a tap opens,
 * which preferences a deletion removes, and how ClockWidgetProvider.updateWidgets renders hours
 * and weather images from a Bundle of per-widget extras. The app object and its settings are
 * shared across the steps of a test and reached through WeatherApplication.getInstance.
 */
package com.talrimex.weatherplus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.Wind;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.ui.WeatherFragment;
import com.talrimex.weatherplus.widget.configurator.WeatherWidgetConfiguratorActivity;
import com.talrimex.weatherplus.widget.provider.clockwidget.ClockWidgetProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimeZone;

import standin.WeatherServer;

/** The clock widget: configured, drawn by the minute broadcast, tapped, deleted; its drawing rules. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
    /**
     * One hour in milliseconds.
     */
    private static final long HOUR = 3600000;
    private static String weatherServer;
    private WeatherApplication app;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws Exception {
        weatherServer = "http://127.0.0.1:" + WeatherServer.start(0);
    }

    @Before
    public void setUp() throws InterruptedException {
        System.setProperty("weather.server", weatherServer);
        app = WeatherApplication.getInstance();
        // The same readiness wait as the other tests, up to about five seconds.
        for (int i = 0; i < 500 && !app.isAppReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Places a clock widget as a home screen does: the provider's first update, then the widget bound with its info. */
    private int placeWidget() {
        int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
        info.provider = new ComponentName(app, ClockWidgetProvider.class);
        info.initialLayout = R.layout.widget_clock;
        widgets.putWidgetInfo(id, info);
        return id;
    }

    /**
     * Passes the widget id the way a launcher starting a configuration screen would.
     */
    private Activity configurator(int id) {
        return Robolectric.buildActivity(WeatherWidgetConfiguratorActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
    }

    private View view(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId);
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) view(widgetId, viewId)).getText().toString();
    }

    /**
     * Clicks the widget's root view and returns the activity its click intent started.
     */
    private Intent tap(int widgetId) {
        view(widgetId, R.id.widget_layout).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pickedPlaceIsDrawnEachMinuteAndATapOpensItsPage() throws Exception {
        AppSettings settings = app.getLocationRepository();
        settings.addLocation(new WeatherLocation(1001, "London", "United Kingdom", "", TimeZone.getTimeZone("Europe/London"), 51.5074, -0.1278, 0));
        settings.addLocation(new WeatherLocation(1002, "Paris", "France", "", TimeZone.getTimeZone("Europe/Paris"), 48.8566, 2.3522, 0));
        // London went in first, so Paris sits at index 1.
        WeatherLocation paris = settings.getLocations().get(1);
        // Starting the service with the update-request action fetches forecasts for the saved
        // places. The loop waits until Paris has one.
        Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class)
                .setAction(app.getPackageName() + ".action.WEATHER_UPDATE_REQUEST")).create().startCommand(0, 1);
        for (int i = 0; i < 500 && !paris.hasForecast(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        int id = placeWidget();

        // the configurator lists the places once the app is ready
        Field ready = WeatherApplication.class.getDeclaredField("appReady");
        ready.setAccessible(true);
        ready.set(app, false);
        Activity screen = configurator(id);
        ListView list = screen.findViewById(R.id.activity_widgetconfigurator_locationlist);
        assertNull(list.getAdapter());
        app.finishInit(false);
        assertSame(paris, list.getAdapter().getItem(1));

        // Picking row 1 saves Paris' key for this widget. The screen finishes with RESULT_OK and
        // returns the widget id.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(paris.getKey(), prefs.getString("AppWidget" + id, null));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        // Takes the first alarm whose PendingIntent sends a broadcast. It must repeat every 60000
        // ms and carry CLOCK_UPDATE.
        ScheduledAlarm clock = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(alarm -> shadowOf(alarm.operation).isBroadcast()).findFirst().get();
        assertEquals(60000, clock.getIntervalMs());
        assertEquals(WeatherApplication.CLOCK_UPDATE, shadowOf(clock.operation).getSavedIntent().getAction());

        // the CLOCK_UPDATE broadcast draws time, date, place and weather
        shadowOf(Looper.getMainLooper()).idle();
        Wind weather = paris.getForecast().getCurrentConditions().getWind();
        assertEquals("Paris France", text(id, R.id.widget_city) + " " + text(id, R.id.widget_country));
        // The hour shows as exactly two digits.
        assertTrue(text(id, R.id.widget_hour_text).matches("\\d\\d"));
        assertFalse(text(id, R.id.widget_date).isEmpty());
        assertEquals(weather.getDescription(), text(id, R.id.widget_weatherdescription));
        assertEquals(View.VISIBLE, view(id, R.id.widget_weatherimage).getVisibility());

        Intent open = tap(id);
        assertEquals(app.getPackageName() + ".action.START_FROM_WIDGET", open.getAction());
        assertEquals(paris.getKey(), open.getStringExtra("geoHash"));
        // the app opens at the widget's place
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<WeatherPlusActivity> main = Robolectric.buildActivity(WeatherPlusActivity.class, open).setup();
        // The fragment is fetched before the activity is destroyed so its timer can still be
        // reached in the finally block.
        Object pages = main.get().getSupportFragmentManager().findFragmentByTag("WeatherFragment");
        try {
            shadowOf(Looper.getMainLooper()).idle();
            // Page 1 is Paris, matching its index in the place list.
            assertEquals(1, ((ViewPager) main.get().findViewById(R.id.fragment_weather_viewpager)).getCurrentItem());
        } finally {
            main.pause().stop().destroy();
            // The fragment's Timer is cancelled by reflection even if the assertion fails, so its
            // thread does not run on after the test.
            Field timer = WeatherFragment.class.getDeclaredField("updateTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(pages)).cancel();
        }
    }

    @Test
    public void withoutPlacesHintsShowAndDeletingClearsPrefs() {
        // No place is added in this test, so the configurator shows its no-place text and logo.
        // The result stays RESULT_CANCELED because nothing was picked.
        int id = placeWidget();
        Activity screen = configurator(id);
        assertTrue(screen.findViewById(R.id.activity_widgetconfigurator_nolocationtext).isShown()
                && screen.findViewById(R.id.activity_widgetconfigurator_applogo).isShown());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        // The clock redraw now marks the widget as having no place and hides its weather image. A
        // tap then opens the configurator for this widget id.
        app.scheduleClockUpdates();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(id, R.id.widget_nolocationtext).getVisibility());
        assertEquals(View.GONE, view(id, R.id.widget_weatherimage).getVisibility());
        Intent open = tap(id);
        assertEquals(WeatherWidgetConfiguratorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));

        // Both per-widget keys are stored so the deletion broadcast can be seen to remove them
        // together.
        prefs.edit().putString("AppWidget" + id, "u4pruydqqvj8").putString("Widget" + id, "x").commit();
        new ClockWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(prefs.contains("AppWidget" + id) || prefs.contains("Widget" + id));
    }

    /** Draws the widget as at the UTC hour, 30 s into the minute so the provider's own clock read stays in it. */
    private String draw(int id, boolean militaryTime, int hour, Bundle extras) {
        // Integer division cuts the current time to a whole number of days, giving today's
        // midnight in UTC.
        long midnight = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR);
        extras.putBoolean("militaryTime", militaryTime);
        extras.putString("geoHash" + id, "u4pruydqqvj8");
        extras.putString("timeZoneID" + id, "UTC");
        // The offset is the target time minus now, so now plus the offset reads midnight + hour +
        // 30 s. For hour 12 the widget reads 12:00:30.
        extras.putLong("gmtOffset" + id, midnight + hour * HOUR + 30000 - System.currentTimeMillis());
        new ClockWidgetProvider().updateWidgets(app, manager, new int[] {id}, extras);
        // Returns the hour text joined to the AM/PM text, for example 12PM, or just 12 when the
        // AM/PM text is empty in 24-hour mode.
        return text(id, R.id.widget_hour_text) + text(id, R.id.widget_ampm);
    }

    /**
     * Sunrise and sunset are given in hours from now. Rise -1 with set 1 puts now between them,
     * which is daytime.
     */
    private Bundle sun(int id, long rise, long set, String code) {
        Bundle extras = new Bundle();
        extras.putLong("sunrise" + id, System.currentTimeMillis() + rise * HOUR);
        extras.putLong("sunset" + id, System.currentTimeMillis() + set * HOUR);
        extras.putString("weatherCode" + id, code);
        return extras;
    }

    /**
     * Reads back the resource id the shown drawable was created from.
     */
    private int image(int id) {
        return shadowOf(((ImageView) view(id, R.id.widget_weatherimage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hourTextAtNoonAndMidnightDayNightIconAndNoExtras() {
        // A widget created without widget info is redrawn with null extras. The view object stays
        // the same, the hour stays empty and the loading bar shows.
        int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        View placed = widgets.getViewFor(id);
        new ClockWidgetProvider().updateWidgets(app, manager, new int[] {id}, null);
        assertSame(placed, widgets.getViewFor(id));
        assertEquals("", text(id, R.id.widget_hour_text));
        assertEquals(View.VISIBLE, view(id, R.id.widget_loadingbar).getVisibility());

        // In 12-hour mode noon is 12PM and midnight 12AM. In 24-hour mode they are 12 and 00.
        assertEquals("12PM", draw(id, false, 12, new Bundle()));
        assertEquals("12AM", draw(id, false, 0, new Bundle()));
        assertEquals("12", draw(id, true, 12, new Bundle()));
        assertEquals("00", draw(id, true, 0, new Bundle()));
        // With no weather code in the extras the image is d000_large.
        assertEquals(R.drawable.d000_large, image(id));
        // The sun is up, with rise an hour ago and set an hour ahead. The day or night prefix then
        // follows the sun times, so n300 is drawn as d300_large.
        draw(id, true, 9, sun(id, -1, 1, "n300"));
        assertEquals(R.drawable.d300_large, image(id));
        // Sunrise is still an hour away, so it is night and d300 is drawn as n300_large.
        draw(id, true, 9, sun(id, 1, 2, "d300"));
        assertEquals(R.drawable.n300_large, image(id));
    }
}
