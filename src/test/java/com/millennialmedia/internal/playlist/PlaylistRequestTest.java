/*
 * Under Robolectric, tests PlaylistRequest against a local AdServer. The base address is passed
 * through a system property: it is set before each test and cleared after the class. Each request
 * runs on the test thread through run(), and its single outcome lands in results. Each case then
 * checks either the delivered playlist or the exact error message.
 */
package com.millennialmedia.internal.playlist;

import static org.junit.Assert.assertEquals;

import com.millennialmedia.internal.AdPlaylist;
import com.millennialmedia.internal.ServerSettings;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRequestTest {
    private static AdServer server;

    private final List<Object> results = new ArrayList<>();
    /**
     * Both outcomes go into one list, so a test can tell which path ran and that only one callback
     * fired.
     */
    private final PlaylistCallback callback = new PlaylistCallback() {
        @Override public void onPlaylistReady(AdPlaylist playlist) { results.add(playlist); }
        @Override public void onError(Throwable throwable) { results.add(throwable.getMessage()); }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        server = AdServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Clearing the property keeps later test classes from inheriting this server's address.
        server.stop();
        System.clearProperty(ServerSettings.BASE_URL_PROPERTY);
    }

    @Before
    public void pointAtServer() {
        System.setProperty(ServerSettings.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    private Object request(Map<String, Object> params) {
        // run() finishes on this thread, so exactly one callback must have fired by the time it
        // returns.
        new PlaylistRequest(new PlaylistServerAdapter(), params, new PlaylistCallbackAdapter(callback)).run();
        assertEquals(1, results.size());
        return results.get(0);
    }

    private static Map<String, Object> placement(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("placementId", id);
        params.put("width", 320);
        params.put("height", 50);
        return params;
    }

    @Test
    public void postsParamsAndDeliversPlaylist() {
        AdPlaylist playlist = (AdPlaylist) request(placement("p7"));
        assertEquals("p7", playlist.getPlacementId());
        // The first item reflects the posted placementId, width and height, which shows that the
        // parameters reached the server.
        assertEquals("<div>p7 320x50</div>", playlist.getItems().get(0));
    }

    @Test
    public void noPostData() {
        assertEquals("Unable to create post request data", request(new HashMap<>()));
    }

    @Test
    public void noBaseUrl() {
        // Clears the address that pointAtServer set just before this test.
        System.clearProperty(ServerSettings.BASE_URL_PROPERTY);
        assertEquals("Unable to determine base url for request", request(placement("p7")));
    }

    @Test
    public void emptyBody() {
        Map<String, Object> params = placement("p7");
        // Removing only placementId still leaves post data, yet the request ends in the "failed to
        // get ad" error.
        params.remove("placementId");
        assertEquals("Post request failed to get ad", request(params));
    }

    @Test
    public void unparsableBody() {
        // Not the ad server's path: the answer is the server's not-found page.
        System.setProperty(ServerSettings.BASE_URL_PROPERTY, server.getBaseUrl() + "/none");
        assertEquals("Unable to get valid playlist", request(placement("p7")));
    }

    @Test
    public void nullPlaylistReachesOnError() {
        // The adapter is called directly with null, with no request made, and turns that into an
        // onError.
        new PlaylistCallbackAdapter(callback).onPlaylistLoaded(null);
        assertEquals(1, results.size());
        assertEquals("Playlist provided by adapter is null", results.get(0));
    }
}
