package com.obneren.framework.core.request;

import android.content.Context;

import com.obneren.framework.AppConfig;
import com.obneren.framework.core.callback.ResultCallback;

import org.json.JSONObject;

/**
 * Builds JSON POST requests to the weather server (AppConfig.weatherServer()).
 */
public class BaseRequestFactory {
    protected String sessionId;

    protected BaseRequestFactory(Context context) {
    }

    /**
     * @param resultHandler turns the response into a result
     * @param resultCallback receives that result and the HTTP code
     * @param onCompleteCallback told last, may be null
     */
    protected WebRequest createRequest(WeatherEndpoint endpoint, JSONObject json, ResultCallback resultHandler,
                                       ResultCallback resultCallback, ResultCallback onCompleteCallback) {
        WebRequest request = new WebRequest(AppConfig.weatherServer() + endpoint.path, RequestType.CrWebRequestTypeJson);
        request.postData = json;
        request.sessionId = sessionId;
        request.setSuccessCallback(resultHandler);
        request.resultCallback = resultCallback;
        request.completeCallback = onCompleteCallback;
        return request;
    }
}
