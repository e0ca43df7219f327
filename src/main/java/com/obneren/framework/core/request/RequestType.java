package com.obneren.framework.core.request;

/**
 * How a response body is read: JSON gives a JSONObject or a JSONArray.
 */
public enum RequestType {
    CrWebRequestTypeJson
}
