package com.obneren.framework.core.request;

/**
 * Paths of the weather server, below its base address.
 */
public enum WeatherEndpoint {
    CurrentCondition("/currentCondition"),
    SearchLocation("/searchLocation");

    final String path;

    WeatherEndpoint(String path) {
        this.path = path;
    }
}
