package com.obneren.framework;

/**
 * Build and run settings of the framework.
 */
public class AppConfig {
    public static boolean debug = Boolean.getBoolean("app.debug");
    public static boolean debugLog = debug;
    public static boolean DEBUG = debug;

    /** Find the device's place only by its IP address, never from the location providers. */
    public static boolean ipLocationOnly = Boolean.getBoolean("location.ipOnly");

    /** Base address of the weather server, from the system property "weather.server". */
    public static String weatherServer() {
        return System.getProperty("weather.server", "http://127.0.0.1:8380");
    }
}
