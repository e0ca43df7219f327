/*
 * Applies a weather response to the stored locations and persists them to the default shared
 * preferences. onResult accepts a JSONArray of rows or a single JSONObject row and runs
 * applyWeatherJson on each; that method matches the row's city to a stored location, attaches a
 * new Forecast and writes that location's JSON under its key. After any 200 response with a
 * non-null body, onResult also writes the location hashes and removes the "weatherlocations"
 * entry.
 */
package com.talrimex.weatherplus.weather;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obneren.framework.AppConfig;
import com.obneren.framework.core.callback.ResultCallback;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.settings.AppSettings;

class WeatherResponseHandler extends ResultCallback {

  final WeatherRequester requester;
  private final Context context;
  private final AppSettings settings;
  /**
   * When true, a response matching no stored location adds a new one; when false, the nearest
   * stored location is used instead if it is close enough.
   */
  private final boolean createIfMissing;


  public WeatherResponseHandler(WeatherRequester requester, Context context, AppSettings settings, boolean createIfMissing) {
    this.requester = requester;
    this.context = context;
    this.settings = settings;
    this.createIfMissing = createIfMissing;
  }


  private void applyWeatherJson(JSONObject row) throws JSONException {
    WeatherLocation found = null;
    // A row without a city object throws here, and onResult skips that row.
    JSONObject locationObj = row.getJSONObject("city");
    // Missing fields default to 0 for the id and NaN for the coordinates, and since NaN never
    // equals NaN, such a row cannot match by coordinates.
    int responseId = locationObj.optInt("id");
    double longitude = locationObj.optDouble("longitude");
    double latitude = locationObj.optDouble("latitude");
    TimeZone tz = TimeZone.getTimeZone(locationObj.optString("timezone"));
    // The update time is put into the row before Forecast is built from it.
    row.put("lastUpdate", System.currentTimeMillis());
    Forecast f = new Forecast(row, tz);
    row.remove("city");

    for (WeatherLocation loc : this.settings.getLocations()) {
      // Matches a nonzero equal id or exactly equal coordinates; every match gets the forecast and
      // the response id, and found ends as the last match.
      if (loc.getId() != 0 && loc.getId() == responseId || (loc.getLatitude() == latitude && loc.getLongitude() == longitude)) {
        loc.setForecast(f);
        loc.setId(responseId);

        found = loc;
      }
    }

    if (found == null && this.createIfMissing) {
      found = new WeatherLocation(locationObj);
      found.setForecast(f);

      this.settings.getLocations().add(found);
    } else if (found == null) {
      // Fall back to the nearest stored location
      double leastDist = 20000;
      WeatherLocation nearest = null;
      for (WeatherLocation location : this.settings.getLocations()) {
        double dist = location.distanceTo(latitude, longitude);
        if (dist < leastDist) {
          leastDist = dist;
          nearest = location;
        }
      }

      if (nearest != null && leastDist < 1) {
        found = nearest;
        found.setId(responseId);
        found.setForecast(f);
      }
    }

    if (found != null) {
      String key = found.getKey();
      String json = found.toJsonString(false);
      // commit writes synchronously before the next row is handled.
      PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString(key, json).commit();
    }
  }


  @Override
  public Object onResult(Object serverResult, int resultCode) {
    if (resultCode != 200 || serverResult == null) {
      return null;
    }

    if (serverResult instanceof JSONArray) {
      JSONArray array = (JSONArray) serverResult;


      for (int i = 0; i < array.length(); i++) {
        try {
          JSONObject row = array.getJSONObject(i);
          applyWeatherJson(row);
        } catch (JSONException e) {
          if (AppConfig.debug)
            Log.d("WeatherBll", e.getMessage());
        }
      }
    }
    if (serverResult instanceof JSONObject) {
      try {
        JSONObject row = (JSONObject) serverResult;
        applyWeatherJson(row);
      } catch (JSONException e) {
        if (AppConfig.debug)
          Log.d("WeatherBll", e.getMessage());
      }
    }
    PreferenceManager.getDefaultSharedPreferences(this.context).edit().putString("weatherLocationHashes", this.settings.getLocationHashes())
            .commit();
    PreferenceManager.getDefaultSharedPreferences(this.context).edit().remove("weatherlocations").commit();

    return serverResult;
  }
}
