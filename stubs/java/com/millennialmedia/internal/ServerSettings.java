// Stand-in for the ad SDK's server settings: the ad server's base URL is the system property
// "ad.server.url" (null when unset).
package com.millennialmedia.internal;

public class ServerSettings {
    public static final String BASE_URL_PROPERTY = "ad.server.url";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY);
    }
}
