package com.talrimex.weatherplus.data.weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.talrimex.weatherplus.exception.WeatherParseException;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

/**
 * Holds information on a day's weather forecast
 *
 */
public class DailyForecast {
    private Date date;

    private int maxTemp;
    private int minTemp;
    private double precipitation;
    private int precipitationProbability;
    private int windGustMax;
    private int windAverage;
    private double windDirection;
    private String weatherCode;
    private String description;
    private Date sunrise;
    private Date sunset;
    private int dayLength;
    private int uvIndex;

    private ArrayList<HourlyForecast> hourly;
    private transient JSONObject json;

    public DailyForecast(JSONObject json, TimeZone timeZone) {
        this.json = json;
        // The date is midnight of "dt" in the location's zone; sunrise and sunset are offsets
        // added to it.
        this.date = MiscUtils.parseDate(json.optString("dt"), "yyyy-MM-dd", timeZone);
        this.maxTemp = json.optInt("tx");
        this.minTemp = json.optInt("tn");
        this.precipitation = json.optDouble("pr");
        this.precipitationProbability = json.optInt("pp");
        this.windGustMax = json.optInt("wsx");
        this.windAverage = json.optInt("wsa");

        // "wn" may be numeric degrees or a compass name; non-numeric text is converted from the
        // compass point.
        try {
            this.windDirection = Double.parseDouble(json.optString("wn"));
        } catch (NumberFormatException e) {
            this.windDirection = UnitFormatter.compassDirectionToDegrees(json.optString("wn"));
        }

        this.weatherCode = json.optString("s");
        this.description = json.optString("sT");

        // "HH:mm" parsed in GMT gives milliseconds since midnight. For example, "06:30" gives
        // 23,400,000 ms, and adding the date yields the instant.
        this.sunrise = MiscUtils.parseDate(json.optString("rise"), "HH:mm", TimeZone.getTimeZone("GMT"));
        this.sunset = MiscUtils.parseDate(json.optString("set"), "HH:mm", TimeZone.getTimeZone("GMT"));
        this.sunset.setTime(this.date.getTime() + this.sunset.getTime());
        this.sunrise.setTime(this.date.getTime() + this.sunrise.getTime());

        this.dayLength = json.optInt("dl");
        this.uvIndex = json.optInt("uv");

        this.hourly = new ArrayList<>();
        // "hw" must be present; a missing array would fail on length().
        JSONArray hours = json.optJSONArray("hw");
        for (int h = 0; h < hours.length(); h++) {
            this.hourly.add(new HourlyForecast(hours.optJSONObject(h), timeZone));
        }
    }

    public DailyForecast() {
        this.date = new Date();
        this.maxTemp = 0;
        this.minTemp = 0;
        this.precipitation = 0;
        this.precipitationProbability = 0;
        this.windGustMax = 0;
        this.windAverage = 0;
        this.windDirection = 0;
        this.weatherCode = "";
        this.description = "";
        this.sunrise = new Date();
        this.sunset = new Date();
        this.dayLength = 0;
        this.uvIndex = 0;
        this.hourly = new ArrayList<>();
    }

    /**
     * Gets the information for the date of the forecast.
     *
     * @return The Date instance for the forecast
     */
    public Date getDate() {
        return date;
    }

    /**
     * Parses a section of forecast data yielding the information on the day's forecast.
     *
     * @param section The daily details
     * @throws WeatherParseException If the section could not be parsed
     */
    public void parse(String section, String timeZone) throws WeatherParseException {
        // The layout is the day data, "(as)", the astro times, then one or more "(hp)" hourly
        // sections. With no hourly section nothing is changed.
        String[] parts = section.split("\\(hp\\)");
        if (parts.length > 1) {
            String[] daySection = parts[0].split("\\(as\\)");
            String[] dayData = daySection[0].split("\\(\\)");

            AstroTimes astroTimes = new AstroTimes();
            // The "(as)" part is required; without it daySection[1] is out of bounds.
            astroTimes.parse(daySection[1], timeZone);

            // Day values are used only with exactly five entries: epoch millis at 0, max at 2, min
            // at 4.
            if (dayData.length == 5) {
                try {
                    // This changes the existing Date object in place, which the default
                    // constructor created.
                    this.date.setTime(Long.parseLong(dayData[0]));
                    this.maxTemp = Integer.parseInt(dayData[2]);
                    this.minTemp = Integer.parseInt(dayData[4]);
                } catch (NumberFormatException e) {
                    throw new WeatherParseException();
                }
            }

            ArrayList<HourlyDetail> hourlyDetails = new ArrayList<>();
            // Index 0 is the day part, so the hourly sections start at 1.
            for (int i = 1; i < parts.length; i++) {
                HourlyDetail detail = new HourlyDetail();
                detail.parse(parts[i]);
                hourlyDetails.add(detail);
            }

            this.hourly = new ArrayList<>();
            for (HourlyDetail hd: hourlyDetails) {
                // An hour whose section did not parse has no time, and is left out.
                if (hd.getTime() == null) continue;
                Wind wind = new Wind(
                        hd.getTemperature(),
                        hd.getPrecipitation(),
                        hd.getWindSpeed(),
                        hd.getWindDirection(),
                        "d000",
                        hd.getCompassPoint());
                // toMillis(true) ignores the DST flag on the Time and works it out from the zone.
                HourlyForecast hourly = new HourlyForecast(new Date(hd.getTime().toMillis(true)), wind);
                this.hourly.add(hourly);
            }

            // The fifth hourly entry, index 4, supplies the day summary, so at least five hours
            // are needed; otherwise the earlier values remain.
            if (hourlyDetails.size() > 4) {
                HourlyDetail noon = hourlyDetails.get(4);
                this.precipitation = noon.getPrecipitation();
                this.windAverage = noon.getWindSpeed();
                this.windDirection = noon.getWindDirection();
                this.weatherCode = "d000";
                this.description = noon.getCompassPoint();
            }

            this.sunrise = new Date(astroTimes.getSunrise().toMillis(true));
            this.sunset = new Date(astroTimes.getSunset().toMillis(true));
        }

    }

    /**
     * Gets the maximum temperature.
     *
     * @return The maximum temperature
     */
    public int getMaxTemp() {
        return maxTemp;
    }

    /**
     * Gets the minimum temperature.
     *
     * @return The minimum temperature
     */
    public int getMinTemp() {
        return minTemp;
    }

    /**
     * Gets the precipitation.
     *
     * @return The precipitation
     */
    public double getPrecipitation() {
        return precipitation;
    }

    /**
     * Gets the chance of precipitation.
     *
     * @return The chance of precipitation
     */
    public int getPrecipitationProbability() {
        return precipitationProbability;
    }

    /**
     * Gets the maximum wind gust.
     *
     * @return The wind gust
     */
    public int getWindGustMax() {
        return windGustMax;
    }

    /**
     * Gets the average wind speed.
     *
     * @return The average wind speed
     */
    public int getWindAverage() {
        return windAverage;
    }

    /**
     * Gets the dominant wind direction for the day, in degrees.
     *
     * @return The dominant wind direction
     */
    public double getWindDirection() {
        return windDirection;
    }

    /**
     * Gets the day's weather code, which names its icon, e.g. d300.
     *
     * @return The weather code
     */
    public String getWeatherCode() {
        return weatherCode;
    }

    /**
     * Gets the day's weather, as a description.
     *
     * @return The description of the day's weather
     */
    public String getDescription() {
        return description;
    }

    /**
     * Gets the sunrise time.
     *
     * @return The sunrise time in UTC
     */
    public Date getSunrise() {
        return sunrise;
    }

    /**
     * Gets the sunset time.
     *
     * @return the sunset time in UTC
     */
    public Date getSunset() {
        return sunset;
    }

    /**
     * Gets the UV index.
     *
     * @return The UV value
     */
    public int getUvIndex() {
        return uvIndex;
    }

    /**
     * Gets the hourly weather details.
     *
     * @return The hourly weather details
     */
    public ArrayList<HourlyForecast> getHourly() {
        return hourly;
    }
}
