/*
 * Serves as the parse handler for WeatherManager searches, and the list it returns is never null.
 */
package com.talrimex.weatherplus.weather;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.obneren.framework.core.callback.ResultCallback;
import com.talrimex.weatherplus.model.location.WeatherLocation;

/**
 * Turns a JSONArray response into WeatherLocation objects.
 */
class WeatherParseCallback extends ResultCallback {

  final WeatherManager manager;


  WeatherParseCallback(WeatherManager manager) {
    this.manager = manager;
  }


  @Override
  public Object onResult(Object serverResult, int resultCode) {
    // Any result that is not a JSONArray yields an empty list, and array entries that are not
    // objects or whose conversion throws JSONException are skipped, so a 5-entry array with one
    // bad entry gives 4 locations.
    ArrayList<Object> list = new ArrayList<Object>();

    if (serverResult instanceof JSONArray) {
      JSONArray array = (JSONArray) serverResult;

      for (int i = 0; i < array.length(); i++) {
        try {
          JSONObject obj = array.getJSONObject(i);
          WeatherLocation location = new WeatherLocation(obj);

          list.add(location);
        } catch (JSONException e) {
        }
      }
    }

    return list;
  }

}
