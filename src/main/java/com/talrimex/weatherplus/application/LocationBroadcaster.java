/*
 * Relays a location result as a broadcast whose action is the package name plus
 * ".action.LOCATION_FOUND", attaching the Location as extra "location" only when it is non-null,
 * so a null result still sends a broadcast without that extra.
 */
package com.talrimex.weatherplus.application;

import android.content.Intent;
import android.location.Location;

import com.obneren.framework.core.location.LocationReceiver;

class LocationBroadcaster implements LocationReceiver {

	final WeatherApplication application;

	LocationBroadcaster(WeatherApplication application) {
		this.application = application;
	}


	@Override
	public void onLocation(Location location) {
		String action = application.getPackageName()
				+ ".action.LOCATION_FOUND";
		Intent intent = new Intent(action);

		if (location != null) {
			intent.putExtra("location", location);
		}

		application.sendBroadcast(intent);
	}
}
