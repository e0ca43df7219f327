package com.talrimex.weatherplus.model.location;

import com.talrimex.weatherplus.exception.WeatherParseException;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.units.MiscUtils;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to hold all the information relating to a location.
 *
 */
public class WeatherLocation {
    private String name;
    private String country;
    private String county;
    private int id;
    private double latitude;
    private double longitude;
    private Forecast forecast;
    private TimeZone timeZone;
    /**
     * Taken from the text form or the field constructor; 0 for locations built from JSON.
     */
    private long timeOffset;
    /**
     * Cached geohash; null until getKey runs.
     */
    private String key;
    /**
     * Non-null only when built from JSON or after a successful setForecast; then
     * toJsonString(false) returns it.
     */
    private JSONObject json;

    /**
     * Creates a location from an existing location string.
     *
     * @param location The location string
     * @throws WeatherParseException If the parse fails
     */
    public WeatherLocation(String location, boolean ignoreWeather) throws WeatherParseException {
        // parse() is the only initialisation here, so json stays null and toJsonString always
        // builds its output from the parsed fields.
        parse(location, ignoreWeather);
    }

    /**
     * Creates a location from its JSON representation.
     *
     * @param location The location
     */
    public WeatherLocation(JSONObject location) {
        // The source object is kept so toJsonString(false) can return it unchanged, weather
        // included.
        this.json = location;
        // optInt gives 0 when the key is absent or not numeric. It also reads the quoted id that
        // toJsonString writes.
        this.id = location.optInt("id");
        // optString gives "" for absent keys, so county is never null on this path.
        this.name = location.optString("name");
        this.county = location.optString("county");
        this.country = location.optString("country");
        // TimeZone.getTimeZone falls back to GMT for an unknown ID, so a missing "timezone" key
        // yields GMT rather than failing.
        this.timeZone = TimeZone.getTimeZone(location.optString("timezone"));
        // optDouble gives NaN when the key is absent, and NaN then carries through distanceTo and
        // getKey.
        this.latitude = location.optDouble("latitude");
        this.longitude = location.optDouble("longitude");

        if (location.has("weather")) {
            // has() only checks that the key exists; a value that is not an object reaches
            // Forecast as null.
            this.forecast = new Forecast(location.optJSONObject("weather"), timeZone);
        }
        // Objects built from JSON always start with timeOffset 0; staleness is judged from the
        // forecast instead.
        this.timeOffset = 0;
    }

    /**
     * Creates a location from the component fields.
     *
     * @param name      The name of the location
     * @param country   The country
     * @param county    The containing county
     * @param timeZone  The local time zone
     * @param latitude  The latitude
     * @param longitude The longitude
     */
    public WeatherLocation(int id, String name, String country, String county, TimeZone timeZone, double latitude,
                     double longitude, long timeOffset) {
        // json, forecast and key stay null here.
        this.name = name;
        this.country = country;
        this.county = county;
        this.timeZone = timeZone;
        this.latitude = latitude;
        this.longitude = longitude;
        this.timeOffset = timeOffset;
        this.id = id;
    }

    /**
     * Calculate the distance in kilometers between instance and another location
     *
     * @param latitude2  The latitude of the point to measure to
     * @param longitude2 The longitude of the point to measure to
     * @return The Haversine distance in km
     */
    public double distanceTo(double latitude2, double longitude2) {
        // Haversine great-circle distance. For example, two points one degree of latitude apart on
        // the same meridian give 6371 * pi / 180, about 111.2 km.
        double rlt1 = Math.toRadians(this.getLatitude());
        double rlt2 = Math.toRadians(latitude2);
        double dlt = Math.toRadians(latitude2 - this.getLatitude());
        // The longitude difference is not wrapped. The sine squared repeats every 360 degrees, so
        // 179 and -179 (difference -358) give the same result as 2 degrees apart.
        double dln = Math.toRadians(longitude2 - this.getLongitude());

        double a = Math.sin(dlt / 2) * Math.sin(dlt / 2)
                + Math.sin(dln / 2) * Math.sin(dln / 2) * Math.cos(rlt1) * Math.cos(rlt2);
        // a lies between 0 and 1, and atan2 stays defined at both ends. Antipodal points give a =
        // 1 and about 20015 km.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        // 6371 is the mean Earth radius in km, so the result is in km.
        double d = 6371 * c;
        return d;
    }

    /**
     * Turns the location into json string.
     *
     * @return The json representation of the location.
     */
    public String toJsonString(boolean ignoreWeather) {
        // When a stored object exists and weather is wanted, it is returned as is, weather
        // included. Otherwise a fixed field order is written without weather. id, timezone,
        // longitude and latitude are written as quoted strings, which optInt and optDouble read
        // back as numbers.
        return this.json != null && !ignoreWeather ? this.json.toString() :
                "{\"id\":\"" + this.id +
                        "\",\"name\":" + JSONObject.quote(this.name) +
                        ",\"county\":" + JSONObject.quote(this.county) +
                        ",\"country\":" + JSONObject.quote(this.country) +
                        ",\"timezone\":\"" + this.timeZone.getID() +
                        "\",\"longitude\":\"" + this.longitude +
                        "\",\"latitude\":\"" + this.latitude +
                        "\"}";
    }

    /**
     * Set a forecast to be associated with the location.
     *
     * @param forecast The weather forecast
     */
    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
        // On the first call a base object is built from the fields, so the weather is added to a
        // full location record.
        if (this.json == null) {
            try {
                this.json = new JSONObject(this.toJsonString(true));
            } catch (JSONException e) {
                this.json = null;
            }
        }

        // Reached whenever json exists. A null forecast throws NullPointerException here.
        if (this.json != null) {
            try {
                // This replaces any earlier weather. If it fails, json is dropped and later output
                // is rebuilt from the fields without weather.
                this.json.put("weather", forecast.getJson());
            } catch (JSONException e) {
                this.json = null;
            }
        }
    }

    /**
     * Parses a location string.
     *
     * @param location The location string.
     * @throws WeatherParseException If the string was not able to be parsed.
     */
    public void parse(String location, boolean ignoreWeather) throws WeatherParseException {
        if (location == null || location.length() == 0) {
            throw new WeatherParseException();
        }

        // Split the location details from the weather section
        String[] parts = location.split("\\(w\\)");
        // Input made only of "(w)" markers splits to an empty array; "(w)" gives length 0.
        if (parts.length <= 0) {
            throw new WeatherParseException();
        }

        // Index 0 is never read. Indexes 1 to 7 must exist; fewer entries raise
        // ArrayIndexOutOfBoundsException, not WeatherParseException.
        String[] details = parts[0].split("\\(\\)");
        try {
            this.name = details[1];
            this.country = details[2];
            this.county = details[3];
            this.latitude = Double.parseDouble(details[4]);
            this.longitude = Double.parseDouble(details[5]);
            // An unknown zone ID gives GMT rather than an error.
            this.timeZone = TimeZone.getTimeZone(details[6]);
            this.timeOffset = Long.parseLong(details[7]);
            // The id is read from index 9 only when there are exactly 11 entries; any other count
            // gives 0.
            if (details.length == 11) {
                this.id = Integer.parseInt(details[9]);
            } else {
                this.id = 0;
            }

            // Weather is parsed only when there is exactly one "(w)" split. The raw time zone ID
            // is passed so child Time objects use the same zone.
            if (!ignoreWeather && parts.length == 2) {
                // When weather is skipped or absent, an earlier forecast is left in place.
                forecast = new Forecast();
                forecast.parse(parts[1], details[6]);
            }
        } catch (NumberFormatException e) {
            throw new WeatherParseException();
        }
    }

    /**
     * Checks whether the forecast has any data.
     *
     * @return Whether there is any data in the forecast.
     */
    public boolean hasForecast() {
        return forecast != null && forecast.hasData();
    }

    /**
     * Checks whether this location's weather is stale.
     *
     * @param timeout The maximum age in milliseconds
     * @return If the last update was stale
     */
    public boolean isStale(int timeout) {
        // A missing forecast counts as stale, and so does a forecast with lastUpdate 0 for any
        // realistic timeout.
        return forecast == null || System.currentTimeMillis() - forecast.getLastUpdate() >= timeout;
    }

    /**
     * Gets the hash key of the location's coordinates, computing it on first use.
     *
     * @return The hash key
     */
    public String getKey() {
        // The geohash is computed once. Latitude and longitude have no setters, so the cached key
        // matches the coordinates.
        if (key == null) {
            key = MiscUtils.encodeGeohash(latitude, longitude);
        }
        return key;
    }

    /**
     * The stored json is not updated, so toJsonString(false) may still hold the old id.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getCounty() {
        return county;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    /**
     * Gets the weather forecast for this location.
     *
     * @return The forecast
     */
    public Forecast getForecast() {
        return forecast;
    }

    @Override
    public String toString() {
        // county must be non-null here; an empty county is left out of the text.
        return this.id + ": <" + this.name + (this.county.length() > 0 ? ", " + this.county : "")
                + ", " + this.country + "(" + this.latitude + ", " + this.longitude + ")>";
    }
}
