package com.talrimex.weatherplus.data.weather;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import com.talrimex.weatherplus.exception.WeatherParseException;
import com.talrimex.weatherplus.units.MiscUtils;

/**
 * Contains information on the conditions of the current day.
 *
 */
public class CurrentConditions {
    private Date time;

    private int feelsLikeTemperature;
    private int windDirection;
    private int humidity;
    private int visibility;
    private double pressure;
    private Wind wind;
    private Trend trend;

    public CurrentConditions(JSONObject info, TimeZone timeZone) {
        // "dt" is read as local time in the location's zone, to the second.
        this.time = MiscUtils.parseDate(info.optString("dt"), "yyyy-MM-dd HH:mm:ss", timeZone);
        this.feelsLikeTemperature = info.optInt("tf", 0);
        this.windDirection = info.optInt("d", 0);
        this.humidity = info.optInt("rh", 0);
        this.visibility = info.optInt("v", 0);

        // A leading '>' or '<' on the pressure marks the trend. For example, ">1013.2" gives UP
        // and 1013.2, and "1009" gives LEVEL and 1009. An empty value leaves both trend and
        // pressure unset.
        String pressure = info.optString("p", "");
        if (pressure != null && pressure.length() > 0) {
            if (pressure.substring(0,1).equals(">")) {
                this.trend = Trend.UP;
            } else if (pressure.substring(0,1).equals("<")) {
                this.trend = Trend.DOWN;
            } else {
                this.trend = Trend.LEVEL;
            }
            // trend must be set before this line, since it decides whether one prefix character is
            // skipped.
            this.pressure = MiscUtils.parseDoubleOrZero(pressure.substring(trend != Trend.LEVEL ? 1 : 0, pressure.length()));
        }
        // "wd" must be present; Wind reads from the object directly.
        this.wind = new Wind(info.optJSONObject("wd"));
    }

    /**
     * Neutral defaults for filling by parse(). wind stays null until parse() succeeds.
     */
    public CurrentConditions() {
        this.time = new Date();
        this.feelsLikeTemperature = 0;
        this.windDirection = 0;
        this.humidity = 0;
        this.visibility = 0;
        this.pressure = 0;
        this.trend = Trend.LEVEL;
        this.wind = null;
    }

    /**
     * Gets the temperature it feels like.
     *
     * @return The feels-like temperature
     */
    public int getFeelsLikeTemperature() {
        return feelsLikeTemperature;
    }

    /**
     * Parses a section of forecast data yielding the current conditions for the location.
     *
     * @param section The conditions details
     * @throws WeatherParseException If the section could not be parsed
     */
    public void parse(String section) throws WeatherParseException {
        // Only exactly 14 entries are used. Any other count leaves the defaults silently and
        // raises no error.
        String[] details = section.split("\\(\\)");
        if (details.length == 14) {
            String weatherLabel = "";
            int temperature = 0;
            int wse = 0;
            int uv = 0;
            double precipitation = 0;

            try {
                this.humidity = Integer.parseInt(details[1]);
                precipitation = Double.parseDouble(details[2]);
                // Pressure is parsed as an integer here, so a decimal value raises
                // WeatherParseException.
                this.pressure = Integer.parseInt(details[3]);
                temperature = Integer.parseInt(details[5]);
                this.visibility = Integer.parseInt(details[6]);
                weatherLabel = details[8];
                uv = Integer.parseInt(details[9]);
                wse = Integer.parseInt(details[12]);
            } catch (NumberFormatException e) {
                throw new WeatherParseException();
            }
            this.feelsLikeTemperature = temperature;
            // "d000" is a fixed weather code; the label at index 8 becomes the description.
            this.wind = new Wind(temperature, precipitation, wse, uv, "d000", weatherLabel);
        }
    }

    /**
     * Gets the relative humidity.
     *
     * @return The humidity
     */
    public int getHumidity() {
        return humidity;
    }

    /**
     * Gets the visibility, in metres.
     *
     * @return The visibility
     */
    public int getVisibility() {
        return visibility;
    }

    /**
     * Gets the current surface pressure.
     *
     * @return The pressure
     */
    public double getPressure() {
        return pressure;
    }

    /**
     * Gets the forecasted wind details.
     *
     * @return The wind details
     */
    public Wind getWind() {
        return wind;
    }
}
