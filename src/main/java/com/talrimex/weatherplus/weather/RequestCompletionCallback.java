/*
 * Completes a weather refresh: on result code 200 it broadcasts ".action.WEATHER_UPDATE", stops
 * the Service passed in as context, and refreshes the application's location repository; any other
 * code does nothing, and every call returns null.
 */
package com.talrimex.weatherplus.weather;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.obneren.framework.core.callback.ResultCallback;
import com.talrimex.weatherplus.application.WeatherApplication;

class RequestCompletionCallback extends ResultCallback {

  final WeatherRequester requester;

  private final Context context;


  public RequestCompletionCallback(WeatherRequester requester, Context context) {
    this.requester = requester;
    this.context = context;
  }


  @Override
  public Object onResult(Object serverResult, int resultCode) {
    if (resultCode == 200) {
      Intent i = new Intent(this.context.getPackageName() + ".action.WEATHER_UPDATE");
      this.context.sendBroadcast(i);

      ((Service) this.context).stopSelf();

      WeatherApplication.getInstance().getLocationRepository().refresh();
    }

    return null;
  }
}
