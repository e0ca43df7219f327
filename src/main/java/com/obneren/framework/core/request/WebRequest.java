package com.obneren.framework.core.request;

import com.obneren.framework.core.callback.ResultCallback;

import org.json.JSONObject;

/**
 * One HTTP request and the callbacks that get its answer, on the main thread.
 * <p>
 * The success callback turns the response into a result; the result callback then receives that
 * result and the HTTP code. A request with an error callback reports a failure only to it;
 * without one a failure runs the same chain with a null response and the failing code
 * (-1 when no answer came).
 */
public class WebRequest {
    final String url;
    final RequestType type;
    JSONObject postData;
    String sessionId;
    volatile boolean cancelled;

    ResultCallback successCallback;
    ResultCallback errorCallback;
    ResultCallback resultCallback;
    ResultCallback completeCallback;

    public WebRequest(String url, RequestType type) {
        this.url = url;
        this.type = type;
    }

    public void setSuccessCallback(ResultCallback callback) {
        this.successCallback = callback;
    }

    public void setErrorCallback(ResultCallback callback) {
        this.errorCallback = callback;
    }

    void deliver(Object response, int code, boolean ok) {
        if (cancelled) {
            return;
        }
        Object result = response;
        if (!ok && errorCallback != null) {
            result = errorCallback.onResult(response, code);
        } else {
            if (successCallback != null) {
                result = successCallback.onResult(response, code);
            }
            if (resultCallback != null) {
                resultCallback.onResult(result, code);
            }
        }
        if (completeCallback != null) {
            completeCallback.onResult(result, code);
        }
    }
}
