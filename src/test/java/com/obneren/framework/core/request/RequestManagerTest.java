/*
 * Sends requests through RequestManager to local servers and records, with Recorder, each
 * callback's value, code and thread. Requests built by WeatherRequestFactory carry two callbacks:
 * what the first returns from onResult is what the second receives, with the same code, 200 on
 * success and -1 when the server cannot be reached. Plain WebRequest objects get a success or an
 * error callback instead, and each case shown calls only one of them. The weather.server property
 * picks the base URL, and the Java HTTP proxy properties send other plain HTTP to the
 * IpLocationServer.
 */
package com.obneren.framework.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.weather.LocationType;
import com.obneren.framework.core.weather.WeatherRequestFactory;
import com.talrimex.weatherplus.application.WeatherApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.IpLocationServer;
import standin.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * Base URL of the WeatherServer, kept so setUp can restore it after a test points
     * weather.server elsewhere.
     */
    private static String weatherServer;
    private Context context;

    /** Records each call: response, code and whether it ran on the main thread. */
    static class Recorder extends ResultCallback {
        final List<Object[]> calls = new ArrayList<>();
        /**
         * Returned from every onResult call; as the first callback in a chain it becomes what the
         * second receives.
         */
        final Object answer;

        Recorder(Object answer) {
            this.answer = answer;
        }

        @Override
        public Object onResult(Object object, int code) {
            calls.add(new Object[]{object, code, Looper.myLooper() == Looper.getMainLooper()});
            return answer;
        }
    }

    @BeforeClass
    public static void startServers() throws IOException {
        weatherServer = "http://127.0.0.1:" + WeatherServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(IpLocationServer.start(0)));
    }

    @Before
    public void setUp() throws InterruptedException {
        System.setProperty("weather.server", weatherServer);
        context = RuntimeEnvironment.getApplication();
        // let the app's own start (saved places, IP location) finish first
        for (int i = 0; i < 500 && !WeatherApplication.getInstance().isAppReady(); i++) {
            // Up to 500 rounds of 10 ms, about five seconds, idling the main looper each round so
            // startup work posted there can run.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns once every recorder has at least one call, or after about five seconds without
     * throwing, leaving the assertions to show the timeout; with no recorders it returns at once.
     */
    private static void idleUntil(Recorder... recorders) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            boolean done = true;
            for (Recorder r : recorders) done &= !r.calls.isEmpty();
            if (done) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Binds a free port and closes it, so the address has no listener and connections to it fail.
     */
    private static String closedAddress() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    @Test
    public void firstCallbackConvertsSecondGetsResultAndCode() throws Exception {
        Recorder parse = new Recorder("converted");
        Recorder result = new Recorder(null);

        RequestManager.getInstance(context).submit(
                WeatherRequestFactory.getInstance(context).searchLocation("par", parse, result, null));
        idleUntil(parse, result);

        assertEquals(1, parse.calls.size());
        // The first callback gets the parsed JSON array of cities matching the query par.
        JSONArray cities = (JSONArray) parse.calls.get(0)[0];
        assertEquals("Paris", cities.getJSONObject(0).getString("name"));
        assertEquals(200, parse.calls.get(0)[1]);
        assertEquals(1, result.calls.size());
        assertEquals("converted", result.calls.get(0)[0]);
        assertEquals(200, result.calls.get(0)[1]);
        assertEquals(true, parse.calls.get(0)[2]);
        assertEquals(true, result.calls.get(0)[2]);
        // the full projection asks for more than the current condition
        assertEquals(0, WeatherRequestFactory.getInstance(context).fetchCurrentConditionDefaultLang(LocationType.LocationIds, "1",
                true, parse, result, null).postData.getInt("currentConditionOnly"));
    }

    @Test
    public void serverDownRunsTheChainWithAFailingCode() throws Exception {
        // A port with no listener: the chain still runs, the first callback with no data and code
        // -1, and its return value reaches the second.
        System.setProperty("weather.server", closedAddress());
        Recorder parse = new Recorder("none");
        Recorder result = new Recorder(null);

        RequestManager.getInstance(context).submit(
                WeatherRequestFactory.getInstance(context).searchLocation("par", parse, result, null));
        idleUntil(parse, result);

        assertNull(parse.calls.get(0)[0]);
        assertEquals(-1, parse.calls.get(0)[1]);
        assertEquals("none", result.calls.get(0)[0]);
        assertEquals(-1, result.calls.get(0)[1]);
    }

    @Test
    public void successOnlyOnSuccessErrorOnlyOnFailure() throws Exception {
        Recorder success = new Recorder(null);
        Recorder error = new Recorder(null);
        // A plain JSON request to the IP-location URL, answered through the proxy set in
        // startServers.
        WebRequest found = new WebRequest("http://www.geoplugin.net/json.gp", RequestType.CrWebRequestTypeJson);
        found.setSuccessCallback(success);
        found.setErrorCallback(error);
        RequestManager.getInstance(context).send(found, "TEST");
        idleUntil(success);
        // An extra 100 ms and another idle after the success call, so a stray error call would
        // also have been delivered.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, success.calls.size());
        assertTrue(((JSONObject) success.calls.get(0)[0]).has("geoplugin_latitude"));
        assertTrue(error.calls.isEmpty());

        Recorder success2 = new Recorder(null);
        Recorder error2 = new Recorder(null);
        WebRequest failing = new WebRequest(closedAddress() + "/json.gp", RequestType.CrWebRequestTypeJson);
        failing.setSuccessCallback(success2);
        failing.setErrorCallback(error2);
        RequestManager.getInstance(context).send(failing, "TEST");
        idleUntil(error2);
        // The same extra wait lets a stray success call show up.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, error2.calls.size());
        assertEquals(-1, error2.calls.get(0)[1]);
        assertTrue(success2.calls.isEmpty());
    }
}
