/*
 * Builds weather web requests. Each method packs its arguments into a JSON object and passes it,
 * with an endpoint and the three callbacks unchanged, to the inherited createRequest. A single
 * instance is shared, built from the context given on the first getInstance call.
 */
package com.obneren.framework.core.weather;

import android.content.Context;

import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.request.BaseRequestFactory;
import com.obneren.framework.core.request.WebRequest;
import com.obneren.framework.core.request.WeatherEndpoint;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherRequestFactory extends BaseRequestFactory {
    private static WeatherRequestFactory instance;

    private WeatherRequestFactory(Context context) {
        super(context);
        // Set after super, so it overrides any value the base constructor assigned.
        sessionId = "InAppMarketing";
    }

    public static WeatherRequestFactory getInstance(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (instance == null) {
            instance = new WeatherRequestFactory(context);
        }
        return instance;
    }

    public WebRequest fetchCurrentCondition(LocationType type, String locations, String language, boolean isFullProjection,
                                            ResultCallback successCallback, ResultCallback resultCallback, ResultCallback onCompleteCallback) {
        JSONObject jsonPostData = new JSONObject();
        try {
            // The locations go under the key chosen by type. Example: LatitudeLongitude,
            // "1.2,3.4", "en" and isFullProjection true produce
            // {"latitudeLongitude":"1.2,3.4","lang":"en","currentConditionOnly":0}.
            jsonPostData.put(type.queryKey, locations);
            jsonPostData.put("lang", language);
            // The flag is inverted: a full projection sends 0 and a current-condition-only request
            // sends 1.
            jsonPostData.put("currentConditionOnly", isFullProjection ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequest(WeatherEndpoint.CurrentCondition, jsonPostData, successCallback, resultCallback, onCompleteCallback);
    }

    public WebRequest fetchCurrentConditionDefaultLang(LocationType type, String locations, boolean isFullProjection,
                                                       ResultCallback successCallback, ResultCallback resultCallback, ResultCallback onCompleteCallback) {
        // Locale.getDefault().getLanguage() supplies the device language code, such as "en".
        return fetchCurrentCondition(type, locations, Locale.getDefault().getLanguage(), isFullProjection, successCallback, resultCallback, onCompleteCallback);
    }

    public WebRequest searchLocation(String cityName,
                                     ResultCallback successCallback, ResultCallback resultCallback, ResultCallback onCompleteCallback) {
        JSONObject jsonPostData = new JSONObject();
        try {
            // A null cityName leaves the key out, since JSONObject.put with a null value removes
            // the name.
            jsonPostData.put("cityName", cityName);
            jsonPostData.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequest(WeatherEndpoint.SearchLocation, jsonPostData, successCallback, resultCallback, onCompleteCallback);
    }
}
