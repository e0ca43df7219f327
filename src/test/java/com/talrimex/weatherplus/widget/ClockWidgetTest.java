package com.talrimex.weatherplus.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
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
import com.talrimex.weatherplus.model.location.Location2;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.ui.WeatherFragment;
import com.talrimex.weatherplus.units.UnitFormatter;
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

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.WeatherServer;

/** The home-screen clock widget: configure, minute updates, taps, delete, and its drawing rules. */
@RunWith(RobolectricTestRunner.class)
public class ClockWidgetTest {
    private static final long HOUR = 3600000;
    private static String weatherServer;
    private WeatherApplication app;
    private AppWidgetManager manager;
    private ShadowAppWidgetManager widgets;
    private SharedPreferences prefs;

    @BeforeClass
    public static void startServer() throws IOException {
        weatherServer = "http://127.0.0.1:" + WeatherServer.start(0);
    }

    @Before
    public void setUp() throws InterruptedException {
        System.setProperty("weather.server", weatherServer);
        app = WeatherApplication.getInstance();
        idleUntil(app::isAppReady);
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

    private ActivityController<WeatherWidgetConfiguratorActivity> configurator(int id) {
        Intent intent = new Intent(app, WeatherWidgetConfiguratorActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        return Robolectric.buildActivity(WeatherWidgetConfiguratorActivity.class, intent).setup();
    }

    private String text(int widgetId, int viewId) {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(viewId)).getText().toString();
    }

    private int visibility(int widgetId, int viewId) {
        return widgets.getViewFor(widgetId).findViewById(viewId).getVisibility();
    }

    private Intent tap(int widgetId) {
        widgets.getViewFor(widgetId).findViewById(R.id.widget_layout).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pickedPlaceIsDrawnEachMinuteAndATapOpensItsPage() throws Exception {
        AppSettings settings = app.getLocationRepository();
        settings.addLocation(new Location2(1001, "London", "United Kingdom", "England", TimeZone.getTimeZone("Europe/London"), 51.5074, -0.1278, 0));
        settings.addLocation(new Location2(1002, "Paris", "France", "Ile-de-France", TimeZone.getTimeZone("Europe/Paris"), 48.8566, 2.3522, 0));
        Robolectric.buildService(WeatherService.class, new Intent(app, WeatherService.class)
                .setAction(app.getPackageName() + ".action.WEATHER_UPDATE_REQUEST")).create().startCommand(0, 1);
        idleUntil(() -> settings.getLocations().get(0).hasForecast() && settings.getLocations().get(1).hasForecast());
        Location2 paris = settings.getLocations().get(1);
        int id = placeWidget();

        // the configurator waits until the app is ready before it lists the places
        Field ready = WeatherApplication.class.getDeclaredField("appReady");
        ready.setAccessible(true);
        ready.set(app, false);
        Activity screen = configurator(id).get();
        ListView list = screen.findViewById(R.id.activity_widgetconfigurator_locationlist);
        assertNull(list.getAdapter());
        app.finishInit(false);
        assertEquals(2, list.getAdapter().getCount());
        assertSame(paris, list.getAdapter().getItem(1));

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertEquals(paris.getKey(), prefs.getString("AppWidget" + id, null));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm clock = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (alarm.operation != null && shadowOf(alarm.operation).isBroadcast()) {
                clock = alarm;
            }
        }
        assertEquals(60000, clock.getIntervalMs());
        assertEquals(WeatherApplication.CLOCK_UPDATE, shadowOf(clock.operation).getSavedIntent().getAction());

        // the CLOCK_UPDATE broadcast draws time, date, place and weather
        shadowOf(Looper.getMainLooper()).idle();
        Wind weather = paris.getForecast().getCurrentConditions().getWind();
        assertEquals("Paris", text(id, R.id.widget_city));
        assertEquals("France", text(id, R.id.widget_country));
        assertTrue(text(id, R.id.widget_hour_text).matches("\\d\\d"));
        assertTrue(text(id, R.id.widget_minute_text).matches("\\d\\d"));
        assertTrue(text(id, R.id.widget_date).length() > 0);
        assertEquals(weather.getDirectionTitle(), text(id, R.id.widget_weatherdescription));
        assertTrue(text(id, R.id.widget_temperature).startsWith(
                UnitFormatter.formatTemperature(weather.getTemperature()) + " "));
        assertEquals(View.VISIBLE, visibility(id, R.id.widget_weatherimage));
        assertEquals(View.GONE, visibility(id, R.id.widget_nolocationtext));
        assertEquals(View.GONE, visibility(id, R.id.widget_loadingbar));

        Intent open = tap(id);
        assertEquals(WeatherPlusActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(app.getPackageName() + ".action.START_FROM_WIDGET", open.getAction());
        assertEquals(paris.getKey(), open.getStringExtra("geoHash"));

        // the app opens at the widget's place
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<WeatherPlusActivity> main = Robolectric.buildActivity(WeatherPlusActivity.class, open).setup();
        WeatherFragment pages = (WeatherFragment) main.get().getSupportFragmentManager().findFragmentByTag("WeatherFragment");
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ((ViewPager) main.get().findViewById(R.id.fragment_weather_viewpager)).getCurrentItem());
        } finally {
            main.pause().stop().destroy();
            Field timer = WeatherFragment.class.getDeclaredField("updateTimer");
            timer.setAccessible(true);
            ((Timer) timer.get(pages)).cancel();
        }
    }

    @Test
    public void withoutPlacesAndUnconfiguredTheHintShowsAndDeletingClearsPrefs() {
        int id = placeWidget();
        Activity screen = configurator(id).get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_widgetconfigurator_nolocationtext).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.activity_widgetconfigurator_applogo).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.activity_widgetconfigurator_locationlist).getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

        app.scheduleClockUpdates();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, visibility(id, R.id.widget_nolocationtext));
        assertEquals(View.GONE, visibility(id, R.id.widget_weatherimage));
        assertEquals("", text(id, R.id.widget_hour_text));
        Intent open = tap(id);
        assertEquals(WeatherWidgetConfiguratorActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(id, open.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(open.getBooleanExtra("existing", false));

        prefs.edit().putString("AppWidget" + id, "u4pruydqqvj8").putString("Widget" + id, "x").commit();
        new ClockWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertTrue(!prefs.contains("AppWidget" + id) && !prefs.contains("Widget" + id));
    }

    /** The provider's drawing from hand-made extras: the hour at a given UTC hour and minute. */
    private void draw(int id, boolean militaryTime, int hour, int minute, Bundle more) {
        long midnight = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR);
        Bundle extras = new Bundle();
        extras.putBoolean("militaryTime", militaryTime);
        extras.putString("geoHash" + id, "u4pruydqqvj8");
        extras.putString("timeZoneID" + id, "UTC");
        // 30 s into the minute, so the time the provider reads a moment later is still in it
        extras.putLong("gmtOffset" + id, midnight + hour * HOUR + minute * 60000L + 30000 - System.currentTimeMillis());
        extras.putAll(more);
        new ClockWidgetProvider().updateWidgets(app, manager, new int[] {id}, extras);
    }

    private String clock(int id) {
        return text(id, R.id.widget_hour_text) + ":" + text(id, R.id.widget_minute_text) + text(id, R.id.widget_ampm);
    }

    private int image(int id) {
        return shadowOf(((ImageView) widgets.getViewFor(id).findViewById(R.id.widget_weatherimage)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void hourTextDayNightIconAndNoExtras() {
        int id = widgets.createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        View placed = widgets.getViewFor(id);
        new ClockWidgetProvider().updateWidgets(app, manager, new int[] {id}, null);
        assertSame(placed, widgets.getViewFor(id));
        assertEquals(":", clock(id));
        assertEquals(View.VISIBLE, visibility(id, R.id.widget_loadingbar));

        draw(id, false, 12, 0, Bundle.EMPTY);
        assertEquals("12:00PM", clock(id));
        draw(id, false, 0, 5, Bundle.EMPTY);
        assertEquals("12:05AM", clock(id));
        draw(id, false, 15, 7, Bundle.EMPTY);
        assertEquals("03:07PM", clock(id));
        draw(id, true, 12, 0, Bundle.EMPTY);
        assertEquals("12:00", clock(id));
        draw(id, true, 0, 5, Bundle.EMPTY);
        assertEquals("00:05", clock(id));
        // no sun times: the day icon of code 000
        assertEquals(R.drawable.d000_large, image(id));

        long now = System.currentTimeMillis();
        Bundle day = new Bundle();
        day.putLong("sunrise" + id, now - HOUR);
        day.putLong("sunset" + id, now + HOUR);
        day.putString("weatherCode" + id, "n300");
        draw(id, true, 9, 0, day);
        assertEquals(R.drawable.d300_large, image(id));
        Bundle night = new Bundle(day);
        night.putLong("sunrise" + id, now + HOUR);
        night.putLong("sunset" + id, now + 2 * HOUR);
        night.putString("weatherCode" + id, "d300");
        draw(id, true, 9, 0, night);
        assertEquals(R.drawable.n300_large, image(id));
    }
}
