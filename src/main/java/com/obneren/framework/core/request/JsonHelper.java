package com.obneren.framework.core.request;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelper {

    /** The object the text holds, or null when it is not a JSON object. */
    public static JSONObject parseObject(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    /** The value under the key as text, or null when there is none. */
    public static String getString(JSONObject object, String key) {
        return object.optString(key, null);
    }
}
