/*
 * Carries one set of weather readings (temperature, precipitation, wind speed and direction, a
 * weather code and a description), either from explicit values or from a JSON object. The JSON
 * constructor accepts the direction as a number or as a compass point converted to degrees by
 * UnitFormatter.
 */
package com.talrimex.weatherplus.data.weather;

import org.json.JSONObject;

import com.talrimex.weatherplus.units.UnitFormatter;

/**
 * Info on the wind
 *
 */
public class Wind {
    private int temperature;
    private double precipitation;
    private int windSpeed;
    private double windDirection;
    private String weatherCode;
    private String description;
    private JSONObject json;

    public Wind(int temperature, double precipitation, int windSpeed, double windDirection, String weatherCode, String description) {
        this.temperature = temperature;
        this.precipitation = precipitation;
        this.windSpeed = windSpeed;
        this.windDirection = windDirection;
        this.weatherCode = weatherCode;
        this.description = description;
    }

    /**
     * Missing t, pr and ws keys fall back to 0, and missing s or sT to the empty string optString
     * returns.
     */
    public Wind(JSONObject json) {
        this.json = json;
        this.temperature = json.optInt("t", 0);
        this.precipitation = json.optDouble("pr", 0);
        this.windSpeed = json.optInt("ws", 0);
        // A numeric wn such as "225" is taken as degrees; text like "SW", or a missing key, fails
        // parseDouble and goes to the compass conversion.
        try {
            this.windDirection = Double.parseDouble(json.optString("wn"));
        } catch (NumberFormatException e) {
            this.windDirection = UnitFormatter.compassDirectionToDegrees(json.optString("wn"));
        }
        this.weatherCode = json.optString("s");
        this.description = json.optString("sT");
    }

    public int getTemperature() {
        return this.temperature;
    }

    public double getPrecipitation() {
        return this.precipitation;
    }

    public int getWindSpeed() {
        return this.windSpeed;
    }

    public double getWindDirection() {
        return this.windDirection;
    }

    public String getWeatherCode() {
        return this.weatherCode;
    }

    public String getDescription() {
        return this.description;
    }
}
