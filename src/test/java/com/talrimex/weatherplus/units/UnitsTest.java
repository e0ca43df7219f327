package com.talrimex.weatherplus.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.settings.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

/** Geohash, date parsing, and the unit conversions in both unit systems. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {
    private WeatherApplication app;
    private AppSettings settings;

    @Before
    public void setUp() throws InterruptedException {
        app = WeatherApplication.getInstance();
        for (int i = 0; i < 500 && !app.isAppReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        settings = app.getLocationRepository();
    }

    @Test
    public void geohashAndDateFallback() {
        assertEquals("u4pruydqqvj8", MiscUtils.encodeGeohash(57.64911, 10.40744));
        assertEquals("gcpvj0duq533", MiscUtils.encodeGeohash(51.5074, -0.1278));

        assertEquals(new Date(1709596800000L), MiscUtils.parseDate("2024-03-05", "yyyy-MM-dd", TimeZone.getTimeZone("UTC")));
        long before = System.currentTimeMillis();
        long parsed = MiscUtils.parseDate("yesterday", "yyyy-MM-dd", TimeZone.getTimeZone("UTC")).getTime();
        assertTrue(parsed >= before && parsed <= System.currentTimeMillis());
        assertEquals(0, MiscUtils.parseDoubleOrZero("n/a"), 0);
    }

    @Test
    public void conversionsInImperialAndMetric() {
        settings.setUseCelsius(false);
        settings.setUseKilometers(false);
        assertEquals("212", UnitFormatter.formatTemperature(212));
        assertEquals("29.9 inHg", UnitFormatter.formatPressure(app, 1013));
        assertEquals("3.1 mi", UnitFormatter.formatDistance(app, 5000));
        assertEquals("10", UnitFormatter.formatSpeed(10));
        assertEquals("mph", UnitFormatter.getSpeedUnit(app));
        assertEquals("1.0 in", UnitFormatter.formatPrecipitation(app, 25.4));

        settings.setUseCelsius(true);
        settings.setUseKilometers(true);
        assertEquals("100", UnitFormatter.formatTemperature(212));
        assertEquals("0", UnitFormatter.formatTemperature(32));
        assertEquals("-18", UnitFormatter.formatTemperature(0));
        assertEquals("1013.2 mbar", UnitFormatter.formatPressure(app, 1013.2));
        assertEquals("5 km", UnitFormatter.formatDistance(app, 5000));
        assertEquals("16", UnitFormatter.formatSpeed(10));
        assertEquals("km/h", UnitFormatter.getSpeedUnit(app));
        assertEquals("0.0 mm", UnitFormatter.formatPrecipitation(app, 0));
        assertEquals("2.54 mm", UnitFormatter.formatPrecipitation(app, 2.54));
    }
}
