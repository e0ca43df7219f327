/*
 * Tests WeatherRequester and WeatherManager against two local HTTP servers. The weather server's
 * address goes in through the weather.server system property, and the IP location server serves as
 * the HTTP proxy. Each test waits for the app's own start to finish and builds a WeatherService.
 * It then replaces the saved places, starts a refresh or search, and polls the main looper until
 * the expected number of WEATHER_UPDATE broadcasts has been recorded. Assertions cover stored
 * forecasts, ids taken from the server, data in the default shared preferences, whether the
 * service stopped itself, and the path where the server cannot be reached.
 */
package com.talrimex.weatherplus.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.settings.AppSettings;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.IpLocationServer;
import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherRequesterTest {
    private static String weatherServer;
    private WeatherApplication app;
    private AppSettings settings;
    private Service service;

    @BeforeClass
    public static void startServers() throws IOException {
        // Starting on port 0 binds any free port, and the returned port is built into the base
        // address.
        weatherServer = "http://127.0.0.1:" + WeatherServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(IpLocationServer.start(0)));
    }

    @Before
    public void setUp() throws InterruptedException {
        // Reset before each test because the server-down test points this property at a closed
        // port.
        System.setProperty("weather.server", weatherServer);
        app = WeatherApplication.getInstance();
        // let the app's own start (saved places, IP location) finish first
        idleUntil(app::isAppReady);
        settings = app.getLocationRepository();
        service = Robolectric.buildService(WeatherService.class).create().get();
    }

    /**
     * Polls at most 500 times with a 10 ms sleep, about five seconds. The sleep lets background
     * requests progress and idle runs what they posted to the main thread. On timeout it returns
     * quietly so the test's own assertions report what is missing.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Counts every broadcast recorded so far whose action is the package name followed by
     * .action.WEATHER_UPDATE.
     */
    private long updates() {
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (app.getPackageName() + ".action.WEATHER_UPDATE").equals(i.getAction())).count();
    }

    /**
     * Every place here is in UTC with empty extra text fields. An id of 0 leaves the place to be
     * matched by coordinates.
     */
    private static WeatherLocation place(int id, String name, double latitude, double longitude) {
        return new WeatherLocation(id, name, "", "", TimeZone.getTimeZone("UTC"), latitude, longitude, 0);
    }

    @Test
    public void refreshLocationsStoresForecastByIdCoordinatesAndNearest() throws Exception {
        // The coordinates are a little off London's, so only id 1001 can link this place to its
        // forecast.
        WeatherLocation london = place(1001, "London", 51.6, -0.2); // matched by id only
        WeatherLocation paris = place(0, "Paris", 48.8566, 2.3522);
        WeatherLocation nearTokyo = place(0, "Shinjuku", 35.6800, 139.6550);
        WeatherLocation ocean = place(0, "Ocean", -50.0, -140.0);
        ArrayList<WeatherLocation> locations = settings.getLocations();
        locations.clear();
        locations.add(london);
        locations.add(paris);
        locations.add(nearTokyo);
        locations.add(ocean);

        WeatherRequester.getInstance().refreshLocations(service, locations);
        // one request by ids, one by coordinates: each broadcasts WEATHER_UPDATE when done
        idleUntil(() -> updates() == 2);

        // Still exactly 2 after the wait, so neither request broadcast twice.
        assertEquals(2, updates());
        assertTrue(london.hasForecast());
        assertTrue(paris.hasForecast());
        // Paris came in with id 0 and takes the server's id from the coordinate match. Shinjuku
        // takes the id of the nearest known place, 1016.
        assertEquals(1002, paris.getId());
        assertTrue(nearTokyo.hasForecast());
        assertEquals(1016, nearTokyo.getId());
        // The ocean point matches nothing, yet it stays in the list, which still holds all four
        // places.
        assertFalse(ocean.hasForecast());
        assertEquals(4, locations.size());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The weather code is d or n followed by a digit from 0 to 5 and then 00, for example d300
        // or n500.
        assertTrue(london.getForecast().getCurrentConditions().getWind().getWeatherCode().matches("[dn][0-5]00"));
        assertEquals(7, london.getForecast().getDailyForecasts().size());
        // The forecast is stored as JSON under the place's key.
        String stored = PreferenceManager.getDefaultSharedPreferences(app).getString(paris.getKey(), "");
        assertTrue(stored.contains("\"weather\""));
        assertEquals(settings.getLocationHashes(),
                PreferenceManager.getDefaultSharedPreferences(app).getString("weatherLocationHashes", null));
    }

    @Test
    public void refreshCoordinatesAddsNewPlace() throws Exception {
        settings.getLocations().clear();

        // The place list is empty, so these coordinates must create a place carrying the server's
        // name and id.
        WeatherRequester.getInstance().refreshCoordinates(service, 40.7128, -74.006);
        idleUntil(() -> updates() == 1);

        assertEquals(1, settings.getLocations().size());
        WeatherLocation added = settings.getLocations().get(0);
        assertEquals("New York", added.getName());
        assertEquals(1019, added.getId());
        assertTrue(added.hasForecast());
    }

    @Test
    public void serverDownIsAnErrorNotACrash() throws Exception {
        // Binding and at once closing a socket yields a port nothing listens on, so connections to
        // it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("weather.server", "http://127.0.0.1:" + socket.getLocalPort());
        }
        WeatherLocation london = place(1001, "London", 51.5074, -0.1278);
        settings.getLocations().clear();
        settings.getLocations().add(london);
        final ArrayList<ArrayList<WeatherLocation>> found = new ArrayList<>();

        WeatherRequester.getInstance().refreshLocations(service, settings.getLocations());
        // The callback adds each result list it gets, so found's size counts the calls.
        WeatherManager.getInstance().searchLocations(app, found::add, "London");
        idleUntil(() -> !found.isEmpty());
        // The search can finish before the refresh fails. The extra wait and idle let the refresh
        // end before the test asserts it broadcast nothing.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, found.size());
        // A failed search still calls back once, with an empty list.
        assertTrue(found.get(0).isEmpty());
        assertEquals(0, updates());
        assertFalse(london.hasForecast());
        // On failure the service does not stop itself.
        assertFalse(shadowOf(service).isStoppedBySelf());
    }
}
