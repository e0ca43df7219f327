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
        sessionId = "InAppMarketing";
    }

    public static WeatherRequestFactory getInstance(Context context) {
        if (instance == null) {
            instance = new WeatherRequestFactory(context);
        }
        return instance;
    }

    public WebRequest fetchCurrentCondition(LocationType type, String latitudeLongitude, String language, boolean isFullProjection,
                                            ResultCallback successCallback, ResultCallback errorCallback, ResultCallback onCompleteCallback) {
        JSONObject jsonPostData = new JSONObject();
        try {
            jsonPostData.put(type.queryKey, latitudeLongitude);
            jsonPostData.put("lang", language);
            jsonPostData.put("currentConditionOnly", isFullProjection ? 0 : 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequest(WeatherEndpoint.CurrentCondition, jsonPostData, successCallback, errorCallback, onCompleteCallback);
    }

    public WebRequest fetchCurrentConditionDefaultLang(LocationType type, String locationIds, boolean isFullProjection,
                                                       ResultCallback successCallback, ResultCallback errorCallback, ResultCallback onCompleteCallback) {
        return fetchCurrentCondition(type, locationIds, Locale.getDefault().getLanguage(), isFullProjection, successCallback, errorCallback, onCompleteCallback);
    }

    public WebRequest searchLocation(String cityName,
                                     ResultCallback successCallback, ResultCallback errorCallback, ResultCallback onCompleteCallback) {
        JSONObject jsonPostData = new JSONObject();
        try {
            jsonPostData.put("cityName", cityName);
            jsonPostData.put("lang", Locale.getDefault().getLanguage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequest(WeatherEndpoint.SearchLocation, jsonPostData, successCallback, errorCallback, onCompleteCallback);
    }
}
