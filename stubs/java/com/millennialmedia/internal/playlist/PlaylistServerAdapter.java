// Stand-in for the ad SDK's playlist server adapter: the request parameters are posted as one JSON
// object; the answer is a JSON object with "placementId" and a "playlist" array of items, each
// with its ad "content".
package com.millennialmedia.internal.playlist;

import com.millennialmedia.internal.AdPlaylist;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PlaylistServerAdapter {
    static final String TAG = PlaylistServerAdapter.class.getSimpleName();
    static final String REQUEST_PATH = "/playlist";

    /**
     * Null when there is nothing to post.
     */
    static String buildRequestData(Map params) {
        if (params == null || params.isEmpty()) {
            return null;
        }
        return new JSONObject(params).toString();
    }

    /**
     * Null when the content is not a playlist.
     */
    static AdPlaylist parsePlaylist(String content) {
        try {
            JSONObject json = new JSONObject(content);
            JSONArray playlist = json.getJSONArray("playlist");
            List<String> items = new ArrayList<>();
            for (int i = 0; i < playlist.length(); i++) {
                items.add(playlist.getJSONObject(i).getString("content"));
            }
            return new AdPlaylist(json.getString("placementId"), items);
        } catch (JSONException e) {
            return null;
        }
    }
}
