package com.talrimex.weatherplus.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.obneren.framework.core.advertisement.banner.BannerAdController;
import com.obneren.framework.core.billing.InAppBillingManager;
import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.device.AppStore;
import com.obneren.framework.core.device.AppStoreDetector;
import com.obneren.framework.core.location.LocationFinder;
import com.obneren.framework.core.purchase.InAppPurchaseManager;
import com.obneren.framework.core.purchase.Sku;
import com.obneren.framework.core.purchase.SkuType;
import com.obneren.framework.core.purchase.amazon.AmazonPurchaseManager;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.data.weather.CurrentConditions;
import com.talrimex.weatherplus.listener.DataChangeListener;
import com.talrimex.weatherplus.listener.DeviceLocationListener;
import com.talrimex.weatherplus.listener.WeatherUpdateListener;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.units.UnitFormatter;
import com.talrimex.weatherplus.widget.provider.clockwidget.ClockWidgetProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the settings and saved locations at start, looks for the device's place and then marks
 * the app ready. Holds the ad and billing managers and schedules the weather and clock updates.
 */
public class WeatherApplication extends Application {
    /**
     * Action of the clock broadcast. It is sent only to this package and repeats every minute
     * while the alarm stands.
     */
    public static final String CLOCK_UPDATE = "com.talrimex.android.weatherplus.appwidget.action.CLOCK_UPDATE";
    /**
     * Set in onCreate; null before the Application has been created.
     */
    private static WeatherApplication instance;

    final ArrayList<WeatherUpdateListener> listeners = new ArrayList<WeatherUpdateListener>();
    final ArrayList<DeviceLocationListener> locationListeners = new ArrayList<DeviceLocationListener>();
    private AppSettings settings;
    private BannerAdController adManager;
    private InAppPurchaseManager billingManager;
    private boolean appReady;

    public static WeatherApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so anything the calls below reach can already use getInstance.
        instance = this;
        settings = new AppSettings(this);
        settings.loadSettings(getContentResolver());
        // Any settings change rebuilds the clock broadcast, so widgets pick up values such as
        // militaryTime.
        settings.addListener(new DataChangeListener() {
            @Override
            public void onDataChanged() {
                scheduleClockUpdates();
            }
        });
        adManager = new BannerAdController(this);
        loadLocations();
    }

    /**
     * Parses the saved locations: the JSON kept under each key of weatherLocationHashes, and the
     * older "(lo)" text under weatherlocations. The device's place is looked up afterwards.
     */
    private void loadLocations() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ArrayList<LoaderRequest> requests = new ArrayList<LoaderRequest>();
        // Comma-separated keys. An empty preference splits to one empty string, which the length
        // check skips, as it skips doubled commas.
        for (String key : prefs.getString("weatherLocationHashes", "").split(",")) {
            if (key.length() > 0) {
                requests.add(new LoaderRequest(this, prefs.getString(key, ""), false, true));
            }
        }
        // The split drops the "(lo)" marker, so it is put back on each piece. Text that starts
        // with the marker leaves an empty first piece, which is skipped.
        for (String text : prefs.getString("weatherlocations", "").split("\\(lo\\)")) {
            if (text.length() > 0) {
                requests.add(new LoaderRequest(this, "(lo)" + text, false, false));
            }
        }
        new WeatherLoadTask(this, new ResultCallback() {
            @Override
            public Object onResult(Object object, int extra) {
                for (WeatherLocation location : (ArrayList<WeatherLocation>) object) {
                    settings.addLocation(location);
                }
                // The device location is looked up only after the saved locations are in settings.
                findLocation();
                return null;
            }
        }).execute(requests.toArray(new LoaderRequest[0]));
    }

    private void findLocation() {
        IntentFilter filter = new IntentFilter(getPackageName() + ".action.LOCATION_FOUND");
        filter.addAction(getPackageName() + ".action.LOCATION_UPDATE_ANNOUNCE");
        // The receiver is registered before the request, so a broadcast from the finder cannot
        // come before it.
        registerReceiver(new WeatherActionReceiver(this), filter);
        new LocationFinder(this, new LocationBroadcaster(this)).requestLocation();
    }

    /**
     * Marks the app ready and tells the listeners whether no place was found; the saved locations
     * are refreshed when no found place has started the weather service.
     */
    public void finishInit(boolean serviceRequired) {
        // Set before the listeners run, so isAppReady is already true inside onAppReady.
        appReady = true;
        if (serviceRequired) {
            startService(new Intent(this, WeatherService.class)
                    .setAction(getPackageName() + ".action.WEATHER_UPDATE_REQUEST"));
        }
        scheduleWeatherUpdates();
        // Iterates over a copy, so a listener may add listeners during the callback without a
        // ConcurrentModificationException.
        for (WeatherUpdateListener l : new ArrayList<WeatherUpdateListener>(listeners)) {
            l.onAppReady(serviceRequired);
        }
    }

    public boolean isAppReady() {
        return appReady;
    }

    public void addListener(WeatherUpdateListener listener) {
        listeners.add(listener);
    }

    public AppSettings getLocationRepository() {
        return settings;
    }

    public void scheduleWeatherUpdates() {
        Intent intent = new Intent(this, WeatherService.class)
                .setAction(getPackageName() + ".action.WEATHER_UPDATE_REQUEST");
        // The same intent, request code 0 and FLAG_UPDATE_CURRENT give a matching PendingIntent,
        // so cancel removes the earlier alarm and only one stays scheduled.
        PendingIntent pending = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarms.cancel(pending);
        // Times are in milliseconds. The first update comes one full rate from now.
        // ELAPSED_REALTIME does not wake the device.
        alarms.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + settings.getUpdateRate(),
                settings.getUpdateRate(), pending);
    }

    /**
     * Sends the clock broadcast now and every minute, with the data of each configured widget
     * keyed by name plus widget id.
     */
    public void scheduleClockUpdates() {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        Bundle extras = new Bundle();
        // One Bundle serves every widget; each widget's keys carry its id as a suffix.
        extras.putBoolean("militaryTime", settings.isMilitaryTime());
        for (int widgetId : widgetManager.getAppWidgetIds(new ComponentName(this, ClockWidgetProvider.class))) {
            // The widget's location key is stored under "AppWidget" plus its id. A widget whose
            // key finds no location gets no entries beyond militaryTime.
            WeatherLocation location = settings.findLocation(prefs.getString("AppWidget" + widgetId, ""));
            if (location != null) {
                putWidgetExtras(extras, widgetId, location);
            }
        }
        Intent intent = new Intent(CLOCK_UPDATE).setPackage(getPackageName()).putExtras(extras);
        // Sent once now, so widgets need not wait up to a minute for the first alarm.
        sendBroadcast(intent);
        // The first alarm falls on the next whole minute. At 25,300 ms past a minute, the trigger
        // is now + 60,000 - 25,300 = now + 34,700. Request code 0 with FLAG_UPDATE_CURRENT
        // replaces the extras and the earlier alarm.
        PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(ALARM_SERVICE)).setRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + 60000 - System.currentTimeMillis() % 60000, 60000, pending);
    }

    private void putWidgetExtras(Bundle extras, int widgetId, WeatherLocation location) {
        extras.putString("geoHash" + widgetId, location.getKey());
        // The location must have a time zone; a null one throws here.
        extras.putString("timeZoneID" + widgetId, location.getTimeZone().getID());
        extras.putLong("gmtOffset" + widgetId, location.getTimeOffset());
        extras.putString("cityName" + widgetId, location.getName());
        extras.putString("countryName" + widgetId, location.getCountry());
        // Weather entries exist only when the forecast has data, so receivers must handle their
        // absence.
        if (location.hasForecast()) {
            CurrentConditions current = location.getForecast().getCurrentConditions();
            extras.putString("temperature" + widgetId, UnitFormatter.formatTemperature(current.getWind().getTemperature()));
            extras.putString("weatherDescription" + widgetId, current.getWind().getDescription());
            extras.putString("feelsLike" + widgetId, UnitFormatter.formatTemperature(current.getFeelsLikeTemperature()));
            // Sunrise and sunset come from the first daily forecast; get(0) throws if the list is
            // empty.
            extras.putLong("sunrise" + widgetId, location.getForecast().getDailyForecasts().get(0).getSunrise().getTime());
            extras.putLong("sunset" + widgetId, location.getForecast().getDailyForecasts().get(0).getSunset().getTime());
            extras.putString("weatherCode" + widgetId, current.getWind().getWeatherCode());
        }
    }

    /**
     * The widget's first views: loading until the clock broadcast draws its data.
     */
    public RemoteViews buildWidgetViews(int layout, int widgetId, WeatherLocation location) {
        RemoteViews views = new RemoteViews(getPackageName(), layout);
        // The layout must contain widget_nolocationtext.
        views.setViewVisibility(R.id.widget_nolocationtext, View.GONE);
        return views;
    }

    public BannerAdController getAdManager() {
        return adManager;
    }

    /**
     * The Play store's billing, or else Amazon's. The Play public key is not the project's, so it
     * stays empty and no Play purchase verifies.
     */
    public InAppPurchaseManager getBillingManager() {
        // Built once on first use; later calls return the same manager.
        if (billingManager == null) {
            ArrayList<Sku> skus = new ArrayList<Sku>();
            // The detected store decides the SKU names; the Amazon names are prefixed with the
            // package name.
            if (AppStoreDetector.detectAppStore(this) == AppStore.GooglePlayStore) {
                skus.add(new Sku("removeads", SkuType.AdvertisementEntitlement));
                skus.add(new Sku("unlockhdvideos", SkuType.Entitlement));
                billingManager = new InAppBillingManager(this, adManager, "", skus);
            } else {
                skus.add(new Sku("com.talrimex.weatherplus.removeads", SkuType.AdvertisementEntitlement));
                skus.add(new Sku("com.talrimex.weatherplus.unlockhdvideos", SkuType.Entitlement));
                skus.add(new Sku("com.talrimex.weatherplus.unlockhdvideos.projectx", SkuType.Entitlement));
                billingManager = new AmazonPurchaseManager(this, adManager, skus);
            }
            billingManager.setCallbacks(null, null);
        }
        return billingManager;
    }

    public static File getHdVideoPackDir() {
        // VideoPackDownloadTask puts its ".part" and ".zip" files beside this path.
        return new File(Environment.getExternalStorageDirectory(), "weatherplus/hdvideopack");
    }

    public boolean hasHdVideoPack() {
        // list() is null when the folder is missing or unreadable; an empty folder also counts as
        // no pack.
        String[] files = getHdVideoPackDir().list();
        return files != null && files.length > 0;
    }

    public void deleteHdVideoPack() {
        // Only direct children are deleted. File.delete refuses a folder that still has content,
        // so any subfolder keeps the pack folder in place.
        File[] files = getHdVideoPackDir().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        getHdVideoPackDir().delete();
    }
}
