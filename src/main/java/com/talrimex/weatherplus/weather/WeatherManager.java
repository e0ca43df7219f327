/*
 * Runs location searches through a lazily created single instance that remembers the last
 * submitted request. Each searchLocations call cancels that request first, so only the newest
 * search stays pending, then builds a request with WeatherParseCallback as parse handler and
 * WeatherListCallback as callback and submits it.
 */
package com.talrimex.weatherplus.weather;

import android.content.Context;

import com.obneren.framework.core.weather.WeatherRequestFactory;
import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.request.RequestManager;
import com.obneren.framework.core.request.WebRequest;
import com.talrimex.weatherplus.listener.LocationsListener;

public class WeatherManager {

  private static WeatherManager instance = null;

  /**
   * Last submitted search; null until the first search.
   */
  private WebRequest request;

  private WeatherManager() {
  }

  public static WeatherManager getInstance() {
    if (instance == null)
      instance = new WeatherManager();
    return instance;
  }


  public void searchLocations(Context context, LocationsListener listener, String query) {
    if (this.request != null)
      RequestManager.requireInstance().cancel(this.request);

    ResultCallback parseHandler = new WeatherParseCallback(this);
    ResultCallback callback = new WeatherListCallback(this, listener);

    this.request =
            WeatherRequestFactory.getInstance(context)
                    .searchLocation(query, parseHandler, callback, null);

    RequestManager.getInstance(context).submit(this.request);
  }
}
