/*
 * Runs LocationFinder with Java's http.proxyHost and http.proxyPort properties aimed at local HTTP
 * servers and keeps each location it reports, null included, in reported. findWithProxyPort points
 * the proxy at one port for a single lookup, waits for one new report, then points it back at the
 * IpLocationServer started once for the class. The cases cover an IP-based place, a last known
 * network location used only once permission is granted, unusable answers and an unreachable
 * proxy.
 */
package com.obneren.framework.core.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.talrimex.weatherplus.application.WeatherApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Cities;
import standin.IpLocationServer;

@RunWith(RobolectricTestRunner.class)
public class LocationFinderTest {
    /**
     * Port of the IpLocationServer as text; shared by all tests and restored after each lookup so
     * the next one starts from it.
     */
    private static String proxyPort;
    /**
     * JUnit makes a new instance for each test, so every test starts with an empty list.
     */
    private final List<Location> reported = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        proxyPort = String.valueOf(IpLocationServer.start(0));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", proxyPort);
    }

    private void findWithProxyPort(String port) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // let the app's own start (saved places, IP location) finish first
        for (int i = 0; i < 500 && !WeatherApplication.getInstance().isAppReady(); i++) {
            // Up to 500 rounds of 10 ms, about five seconds; idling the main looper runs the work
            // posted to it, which would otherwise wait while this thread sleeps.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.setProperty("http.proxyPort", port);
        int before = reported.size();
        // no last known fix from any provider: the IP address is asked
        new LocationFinder(context, reported::add).requestLocation();
        // Waits the same five seconds at most for one more report; on a timeout the count
        // assertions fail instead of the test hanging.
        for (int i = 0; i < 500 && reported.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.setProperty("http.proxyPort", proxyPort);
    }

    @Test
    public void ipLocationFoundWithoutLastKnownFix() throws Exception {
        findWithProxyPort(proxyPort);

        // Cities.forAddress gives the coordinates expected for a request coming from 127.0.0.1.
        Cities.City expected = Cities.forAddress(InetAddress.getByName("127.0.0.1"));
        assertEquals(1, reported.size());
        assertNotNull(reported.get(0));
        assertEquals(expected.latitude, reported.get(0).getLatitude(), 0);
        assertEquals(expected.longitude, reported.get(0).getLongitude(), 0);
    }

    @Test
    public void networkFixOnlyWithTheGrantedPermissionElseTheIpPlace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Location fix = new Location("network");
        fix.setLatitude(1.5);
        // A last known network location at latitude 1.5: the first lookup reports the IP place
        // instead, and the second, after the coarse permission is granted, reports 1.5.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("network", fix);
        findWithProxyPort(proxyPort); // declared, not granted
        shadowOf(WeatherApplication.getInstance()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        findWithProxyPort(proxyPort);

        assertEquals(Cities.forAddress(InetAddress.getByName("127.0.0.1")).latitude, reported.get(0).getLatitude(), 0);
        assertEquals(1.5, reported.get(1).getLatitude(), 0);
    }

    @Test
    public void ipAnswerWithoutCoordinatesOrNotJsonReportsNone() throws Exception {
        for (String answer : new String[] {"{\"geoplugin_latitude\":null,\"geoplugin_longitude\":null}", "not found"}) {
            // A server on a free loopback port that answers every path with this body; as the
            // proxy it receives the IP lookup.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> {
                // Both bodies are ASCII, so the character count equals the number of bytes
                // written.
                exchange.sendResponseHeaders(200, answer.length());
                exchange.getResponseBody().write(answer.getBytes());
                exchange.close();
            });
            server.start();
            findWithProxyPort(String.valueOf(server.getAddress().getPort()));
            server.stop(0);
        }
        assertEquals(Arrays.asList(null, null), reported);
    }

    @Test
    public void ipLocationFailureReportsNone() throws Exception {
        String closed;
        // Binding and then closing leaves a port number with no listener, so connecting to the
        // proxy fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = String.valueOf(socket.getLocalPort());
        }
        findWithProxyPort(closed);

        assertEquals(1, reported.size());
        assertNull(reported.get(0));
    }
}
