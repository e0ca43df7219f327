/*
 * Kinds of location query, each carrying the JSON key under which WeatherRequestFactory sends the
 * locations.
 */
package com.obneren.framework.core.weather;

public enum LocationType {
    LatitudeLongitude("latitudeLongitude"),
    LocationIds("locationId");

    String queryKey;

    private LocationType(String queryKey) {
        this.queryKey = queryKey;
    }
}
