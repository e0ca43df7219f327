/*
 * Builds and submits current-condition requests for saved or device locations through a lazily
 * created single instance. refreshCoordinates and refreshLocations first broadcast
 * ".action.WEATHER_UPDATE_ANNOUNCE" and then submit requests built by the three private builders.
 * Each request gets its own WeatherResponseHandler, which writes forecasts into the application's
 * location repository, and its own RequestCompletionCallback, which announces completion on a 200
 * result. Only the single-coordinate request lets the handler add a location that is not yet
 * stored.
 */
package com.talrimex.weatherplus.weather;

import android.content.Context;
import android.content.Intent;

import com.obneren.framework.core.weather.LocationType;
import com.obneren.framework.core.weather.WeatherRequestFactory;
import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.request.RequestManager;
import com.obneren.framework.core.request.WebRequest;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.settings.AppSettings;

import java.util.ArrayList;

public class WeatherRequester {

  private static WeatherRequester instance = null;


  private WeatherRequester() {
  }


  public static WeatherRequester getInstance() {
    if (instance == null)
      instance = new WeatherRequester();
    return instance;
  }


  private WebRequest requestByCoordinates(Context context, double latitude, double longitude) {
    ResultCallback parseHandler;
    ResultCallback callback;
    WebRequest result;

    AppSettings settings = WeatherApplication.getInstance().getLocationRepository();

    // Joins the two numbers with a comma, for example 48.1 and 11.5 give "48.1,11.5".
    String id = String.valueOf(latitude) + "," + String.valueOf(longitude);

    // true lets the handler add a location from the response when no stored location matches.
    parseHandler = new WeatherResponseHandler(this, context, settings, true);
    callback = new RequestCompletionCallback(this, context);

    result = WeatherRequestFactory.getInstance(context)
            .fetchCurrentConditionDefaultLang(LocationType.LatitudeLongitude, id, true, parseHandler, callback, null);


    return result;
  }


  private WebRequest requestByIds(Context context, ArrayList<WeatherLocation> locations) {
    ResultCallback parseHandler;
    ResultCallback callback;
    WebRequest result;
    String ids = "";

    AppSettings settings = WeatherApplication.getInstance().getLocationRepository();

    // Builds a comma-separated id list with no trailing comma, for example ids 5, 7 and 9 give
    // "5,7,9".
    for (int i = 0; i < locations.size(); i++) {
      ids += locations.get(i).getId();
      ids += (i < locations.size() - 1 ? "," : "");
    }

    parseHandler = new WeatherResponseHandler(this, context, settings, false);
    callback = new RequestCompletionCallback(this, context);

    result = WeatherRequestFactory.getInstance(context)
            .fetchCurrentConditionDefaultLang(LocationType.LocationIds, ids, true, parseHandler, callback, null);

    return result;
  }


  private WebRequest requestByCoordinateList(Context context, ArrayList<WeatherLocation> locations) {
    ResultCallback parseHandler;
    ResultCallback callback;
    WebRequest result;

    AppSettings settings = WeatherApplication.getInstance().getLocationRepository();

    StringBuilder coordinateList = new StringBuilder();

    // Each location becomes "lat,lon" and the pairs are joined by semicolons, for example
    // "1.5,2.5;3.0,4.0", all sent as one LatitudeLongitude request.
    for (int i = 0; i < locations.size(); i++) {
      coordinateList.append(locations.get(i).getLatitude());
      coordinateList.append(",").append(locations.get(i).getLongitude());
      coordinateList.append((i < locations.size() - 1 ? ";" : ""));
    }

    parseHandler = new WeatherResponseHandler(this, context, settings, false);
    callback = new RequestCompletionCallback(this, context);

    result =
            WeatherRequestFactory.getInstance(context).fetchCurrentConditionDefaultLang(LocationType.LatitudeLongitude, coordinateList.toString(),
                    true, parseHandler, callback, null);

    return result;
  }


  public void refreshCoordinates(Context context, double latitude, double longitude) {
    Intent i = new Intent(context.getPackageName() + ".action.WEATHER_UPDATE_ANNOUNCE");
    context.sendBroadcast(i);

    RequestManager.getInstance(context).submit(requestByCoordinates(context, latitude, longitude));
  }


  public void refreshLocations(Context context, ArrayList<WeatherLocation> locations) {
    ArrayList<WeatherLocation> ids = new ArrayList<WeatherLocation>();
    ArrayList<WeatherLocation> coordinates = new ArrayList<WeatherLocation>();

    // Locations with a known id are requested by id, the others by coordinates
    for (WeatherLocation loc : locations) {
      // Only positive ids count as known; an id of 0 or below puts the location in the coordinate
      // batch.
      if (loc.getId() > 0)
        ids.add(loc);
      else
        coordinates.add(loc);
    }

    // The announcement is broadcast even when the list is empty and nothing is submitted.
    Intent i = new Intent(context.getPackageName() + ".action.WEATHER_UPDATE_ANNOUNCE");
    context.sendBroadcast(i);

    RequestManager mgr = RequestManager.getInstance(context);

    // At most two requests are submitted, one per non-empty batch, each with its own completion
    // callback.
    if (!ids.isEmpty())
      mgr.submit(requestByIds(context, ids));

    if (!coordinates.isEmpty())
      mgr.submit(requestByCoordinateList(context, coordinates));
  }

}
