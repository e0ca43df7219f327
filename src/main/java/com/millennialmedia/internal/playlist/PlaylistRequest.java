/*
 * Runs one playlist fetch: it builds post data from the parameter map, posts it as
 * application/json to the server base URL plus the request path, parses the response into a
 * playlist, and reports exactly one outcome to the listener. Missing post data, a missing base
 * URL, empty response content or an unparseable playlist each call onLoadFailed and then stop.
 */
package com.millennialmedia.internal.playlist;

import android.text.TextUtils;

import com.millennialmedia.SdkLog;
import com.millennialmedia.internal.AdPlaylist;
import com.millennialmedia.internal.ServerSettings;
import com.millennialmedia.internal.net.HttpClient;
import com.millennialmedia.internal.net.HttpResponse;

import java.util.Map;

/**
 * Handles creating and sending a request for a playlist.
 */
class PlaylistRequest implements Runnable {
    final PlaylistServerAdapter loader;
    final Map params;
    final PlaylistListener callback;

    PlaylistRequest(PlaylistServerAdapter loader, Map params, PlaylistListener callback) {
        this.loader = loader;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Creates the request and executes it to get the playlist.
     */
    @Override
    public void run() {
        // Building the data first means a bad parameter map fails before any settings lookup or
        // network call.
        String postData = PlaylistServerAdapter.buildRequestData(params);
        if (postData == null) {
            callback.onLoadFailed(new RuntimeException("Unable to create post request data"));
            return;
        }

        String baseUrl = ServerSettings.getBaseUrl();
        if (baseUrl == null) {
            callback.onLoadFailed(new RuntimeException("Unable to determine base url for request"));
            return;
        }

        String url = baseUrl.concat(PlaylistServerAdapter.REQUEST_PATH);
        // The debug check avoids building the log string when debug logging is off.
        if (SdkLog.isDebugEnabled()) {
            SdkLog.debug(PlaylistServerAdapter.TAG, "Request\n\turl: " + url + "\n\tpost data: " + postData);
        }

        HttpResponse response = HttpClient.post(url, postData, "application/json");

        // TextUtils.isEmpty treats both null and empty content as a failed request, whatever the
        // response status.
        if (TextUtils.isEmpty(response.content)) {
            callback.onLoadFailed(new RuntimeException("Post request failed to get ad"));
            return;
        }

        if (SdkLog.isDebugEnabled()) {
            SdkLog.debug(PlaylistServerAdapter.TAG, "Response content:\n" + response.content);
        }

        AdPlaylist playlist = PlaylistServerAdapter.parsePlaylist(response.content); // Parse the response into a playlist.
        if (playlist == null) {
            callback.onLoadFailed(new RuntimeException("Unable to get valid playlist"));
        } else {
            callback.onPlaylistLoaded(playlist);
        }
    }
}
