package com.talrimex.weatherplus.data.weather;

import android.text.format.Time;

import com.talrimex.weatherplus.exception.WeatherParseException;

/**
 * Class to hold information on an hour's weather forecast
 *
 */
public class HourlyDetail {
    private transient Time time;
    private int temperature;
    private int apparentTemperature;
    private double precipitation;
    private int precipitationChance;
    private int pressure;
    private int windDirection;
    private int windSpeed;
    private String compassPoint;
    private String summary;
    private int windGust;
    private int humidity;
    private int visibility;
    private int cloudCoverPercent;
    private int uvIndex;
    private int cloudCover;

    /**
     * Gets the local time of the hourly forecast.
     *
     * @return The Time instance in local time.
     */
    public Time getTime() {
        return time;
    }

    /**
     * Parses a section of forecast data yielding the information on the hour's forecast.
     *
     * @param section The hourly details
     * @throws WeatherParseException If the section could not be parsed
     */
    public void parse(String section) throws WeatherParseException {
        // Needs exactly 17 entries; index 16 is not read. Any other count leaves every field
        // unchanged and time null.
        String[] details = section.split("\\(\\)");
        if (details.length == 17) {
            try {
                // Time() uses the device's default zone, not the location's.
                time = new Time();
                time.set(Long.parseLong(details[0]));
                this.apparentTemperature = Integer.parseInt(details[1]);
                this.temperature = Integer.parseInt(details[2]);
                this.precipitation = Double.parseDouble(details[3]);
                this.precipitationChance = Integer.parseInt(details[4]);
                this.humidity = Integer.parseInt(details[5]);
                this.windSpeed = Integer.parseInt(details[6]);
                this.pressure = Integer.parseInt(details[7]);
                this.windDirection = Integer.parseInt(details[8]);
                this.compassPoint = details[9];
                this.visibility = Integer.parseInt(details[10]);
                this.cloudCoverPercent = Integer.parseInt(details[11]);
                this.uvIndex = Integer.parseInt(details[12]);
                this.summary = details[13];
                this.cloudCover = Integer.parseInt(details[14]);
                this.windGust = Integer.parseInt(details[15]);
            } catch (NumberFormatException ex) {
                throw new WeatherParseException();
            }
        }
    }

    /**
     * Gets the temperature.
     *
     * @return The temperature
     */
    public int getTemperature() {
        return temperature;
    }

    /**
     * Gets the wind direction, in degrees.
     *
     * @return The wind direction
     */
    public int getWindDirection() {
        return windDirection;
    }

    /**
     * Gets estimated wind speed.
     *
     * @return The wind speed
     */
    public int getWindSpeed() {
        return windSpeed;
    }

    /**
     * Gets dominant wind direction, as a compass point.
     *
     * @return The dominant wind direction
     */
    public String getCompassPoint() {
        return compassPoint;
    }

    /**
     * Gets estimated wind gust.
     *
     * @return The wind gust
     */
    public int getWindGust() {
        return windGust;
    }

    /**
     * Gets the UV index.
     *
     * @return The UV index
     */
    public int getUvIndex() {
        return uvIndex;
    }

    /**
     * Gets the precipitation.
     *
     * @return The precipitation
     */
    public double getPrecipitation() {
        return precipitation;
    }
}
