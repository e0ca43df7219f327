package com.talrimex.weatherplus.data.weather;

import android.text.format.Time;

import com.talrimex.weatherplus.exception.WeatherParseException;

/**
 * Class to hold information on the astronomical timings for a day.
 *
 */
public class AstroTimes {
    private transient Time sunrise;
    private transient Time sunset;
    private transient Time moonrise;
    private transient Time moonset;

    /**
     * Gets the local sunrise time.
     *
     * @return The local time.
     */
    public Time getSunrise() {
        return this.sunrise;
    }

    /**
     * Gets the local sunset time.
     *
     * @return The local time.
     */
    public Time getSunset() {
        return this.sunset;
    }

    /**
     * Parses a section of forecast data yielding the astronomical timings in local time.
     *
     * @param section The astronomical details
     * @throws WeatherParseException If the section could not be parsed
     */
    public void parse(String section, String timeZone) throws WeatherParseException {
        // Expects five "()"-separated entries. The first four are epoch milliseconds for sunrise,
        // sunset, moonrise and moonset; the fifth is not read.
        String[] details = section.split("\\(\\)");

        if (details.length != 5) {
            throw new WeatherParseException();
        }

        // Fresh Time objects are created on every parse, all in the given zone.
        sunrise = new Time(timeZone);
        sunset = new Time(timeZone);
        moonrise = new Time(timeZone);
        moonset = new Time(timeZone);

        // Each value is parsed on its own. A bad number is only logged and leaves that Time unset,
        // while the others are still filled.
        try {
            this.sunrise.set(Long.parseLong(details[0]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            this.sunset.set(Long.parseLong(details[1]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            this.moonrise.set(Long.parseLong(details[2]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            this.moonset.set(Long.parseLong(details[3]));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
