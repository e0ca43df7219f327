/*
 * Holds the current conditions and the list of daily forecasts for one location, filled either
 * from a JSON object (the cc object and the dw array) or from a marker-delimited string through
 * parse. hasData is true only when both parts are set and at least one day exists, and the JSON
 * source and lastUpdate are kept only by the JSON constructor.
 */
package com.talrimex.weatherplus.data.weather;

import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talrimex.weatherplus.exception.WeatherParseException;

/**
 * Data structure for all of the weather forecasts
 *
 */
public class Forecast {
    private CurrentConditions currentConditions;
    private ArrayList<DailyForecast> dailyForecasts;

    private transient JSONObject json;
    /**
     * Read from the JSON key lastUpdate with a default of 0; parse never sets it, so a forecast
     * loaded from a string keeps 0.
     */
    private long lastUpdate;

    /**
     * Both parts stay null, so hasData is false until parse or the setters fill them.
     */
    public Forecast() {
        currentConditions = null;
        dailyForecasts = null;
    }

    public Forecast(JSONObject json, TimeZone timeZone) {
        this.json = json;
        this.currentConditions = new CurrentConditions(json.optJSONObject("cc"), timeZone);
        this.dailyForecasts = new ArrayList<>();
        JSONArray days = json.optJSONArray("dw");
        // Each element of dw becomes one DailyForecast in array order, read with the same time
        // zone as the current conditions.
        for (int d = 0; d < days.length(); d++) {
            this.dailyForecasts.add(new DailyForecast(days.optJSONObject(d), timeZone));
        }
        this.lastUpdate = json.optLong("lastUpdate", 0);
    }

    public CurrentConditions getCurrentConditions() {
        return currentConditions;
    }

    public void setCurrentConditions(CurrentConditions currentConditions) {
        this.currentConditions = currentConditions;
    }

    public void setDailyForecasts(ArrayList<DailyForecast> dailyForecasts) {
        this.dailyForecasts = dailyForecasts;
    }

    /**
     * Parses a string to load the weather forecast for a location.
     *
     * @param forecast The string to parse.
     * @throws WeatherParseException If a parse error occurred.
     */
    public void parse(String forecast, String timeZone) throws WeatherParseException {
        // Text before the (cc) marker is dropped; without exactly one marker the method returns
        // and earlier state stays. For example "x(cc)A(wf)B(wf)C" gives A as current conditions
        // and B and C as two days.
        String[] main = forecast.split("\\(cc\\)");
        if (main.length != 2) {
            return;
        }

        String[] forecasts = main[1].split("\\(wf\\)");
        if (forecasts.length <= 1) {
            return;
        }

        currentConditions = new CurrentConditions();
        currentConditions.parse(forecasts[0]);

        dailyForecasts = new ArrayList<>();
        for (int i = 1; i < forecasts.length; i++) {
            DailyForecast df = new DailyForecast();
            df.parse(forecasts[i], timeZone);
            dailyForecasts.add(df);
        }
    }

    public ArrayList<DailyForecast> getDailyForecasts() {
        return dailyForecasts;
    }

    /**
     * Gets whether any data stored.
     *
     * @return Whether any forecast retrieved
     */
    public boolean hasData() {
        return currentConditions != null && dailyForecasts != null
                && !dailyForecasts.isEmpty();
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public JSONObject getJson() {
        return json;
    }
}
