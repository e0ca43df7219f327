/*
 * Pairs a forecast time with a Wind holding that hour's readings, built either directly or from a
 * JSON object whose dt is read as yyyy-MM-dd HH:mm in the given zone and whose wd object fills the
 * Wind.
 */
package com.talrimex.weatherplus.data.weather;

import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

import com.talrimex.weatherplus.units.MiscUtils;

/**
 * Holds information on an hour's weather forecast
 *
 */
public class HourlyForecast {
    private Date time;
    private Wind wind;

    private transient JSONObject json;

    public HourlyForecast(Date time, Wind wind) {
        this.time = time;
        this.wind = wind;
    }

    public HourlyForecast(JSONObject json, TimeZone timeZone) {
        this.json = json;
        this.time = MiscUtils.parseDate(json.optString("dt"), "yyyy-MM-dd HH:mm", timeZone);
        this.wind = new Wind(json.optJSONObject("wd"));
    }

    public Date getTime() {
        return time;
    }

    public Wind getWind() {
        return wind;
    }
}
