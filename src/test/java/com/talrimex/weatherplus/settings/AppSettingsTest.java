package com.talrimex.weatherplus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.Location2;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** Defaults written at start, and what adding, moving and removing places saves. */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    private WeatherApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws InterruptedException {
        app = WeatherApplication.getInstance();
        for (int i = 0; i < 500 && !app.isAppReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().clear().commit();
    }

    private static Location2 place(String name, double latitude) {
        return new Location2(0, name, "Land", "", TimeZone.getTimeZone("UTC"), latitude, 10, 0);
    }

    @Test
    public void loadSettingsWritesImperialDefaultsClampsLevelsAndCopiesDeviceClock() {
        AppSettings settings = new AppSettings(app);
        // before loadSettings the missing keys read as metric
        assertTrue(settings.isUseCelsius());
        assertTrue(settings.isUseKilometers());

        prefs.edit().putInt("foreground", 150).putInt("background", 40).commit();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        settings.loadSettings(app.getContentResolver());
        assertFalse(settings.isUseCelsius());
        assertFalse(settings.isUseKilometers());
        assertEquals("Fahrenheit", prefs.getString("temperatureUnit", null));
        assertEquals("Miles", prefs.getString("distanceUnit", null));
        assertEquals(10800000, settings.getUpdateRate());
        assertEquals(LayoutMode.values()[0], settings.getLayout());
        assertFalse(settings.isAutoLockDisabled());
        assertEquals(100, settings.getForeground());
        assertEquals(100, prefs.getInt("foreground", 0));
        assertEquals(40, settings.getBackground());
        assertTrue(settings.isMilitaryTime());
        assertTrue(prefs.getBoolean("useDeviceTimeSettings", false));

        // a stored choice wins over the device clock; a bad update rate falls back to 3 h
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "12");
        prefs.edit().putBoolean("militaryTime", true).putString("updateRate", "hourly").commit();
        settings.loadSettings(app.getContentResolver());
        assertTrue(settings.isMilitaryTime());
        assertEquals(10800000, settings.getUpdateRate());
    }

    @Test
    public void addMoveRemoveSaveKeysAndJson() throws Exception {
        AppSettings settings = new AppSettings(app);
        final List<String> changes = new ArrayList<>();
        settings.addListener(() -> changes.add("changed"));
        prefs.edit().putString("weatherlocations", "(lo)old").commit();
        Location2 a = place("A", 10), b = place("B", 20), c = place("C", 30);

        settings.addLocation(a);
        settings.addLocation(b);
        settings.addLocation(c);
        settings.addLocation(place("A again", 10));
        assertEquals(3, settings.getLocations().size());
        assertEquals(4, changes.size());
        assertFalse(prefs.contains("weatherlocations"));
        assertEquals(a.getKey() + "," + b.getKey() + "," + c.getKey(), prefs.getString("weatherLocationHashes", null));
        assertEquals("B", new JSONObject(prefs.getString(b.getKey(), "{}")).getString("name"));

        settings.moveLocation(0, 2);
        assertEquals(b, settings.getLocations().get(0));
        assertEquals(a, settings.getLocations().get(2));
        settings.moveLocation(2, 1);
        assertEquals(a, settings.getLocations().get(1));
        settings.saveLocations();
        assertEquals(b.getKey() + "," + a.getKey() + "," + c.getKey(), prefs.getString("weatherLocationHashes", null));

        settings.removeLocation(a);
        assertFalse(prefs.contains(a.getKey()));
        assertEquals(b.getKey() + "," + c.getKey(), prefs.getString("weatherLocationHashes", null));
        assertEquals(c, settings.findLocation(c.getKey()));
        assertEquals(-1, settings.indexOfLocation(a.getKey()));
        assertEquals(7, changes.size());
    }
}
