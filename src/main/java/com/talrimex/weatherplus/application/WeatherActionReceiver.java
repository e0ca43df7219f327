package com.talrimex.weatherplus.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.talrimex.weatherplus.listener.DeviceLocationListener;
import com.talrimex.weatherplus.service.WeatherService;

class WeatherActionReceiver extends BroadcastReceiver {

	final WeatherApplication application;


	WeatherActionReceiver(WeatherApplication application) {
		this.application = application;
	}


	@Override
	public void onReceive(Context context, Intent intent) {
		// This stays true unless a location starts the weather service, and it is handed to
		// finishInit.
		boolean serviceRequired = true;

		// Location update announced. Tell the location listeners the
		// current location is cleared
		if (intent.getAction().equals(
				this.application.getPackageName()
						+ ".action.LOCATION_UPDATE_ANNOUNCE")) {
			// Listeners drop their current location before a new one arrives.
			for (DeviceLocationListener l : this.application.locationListeners) {
				l.onLocationCleared();
			}
		}

		// Location found. Pass it on to the location listeners
		if (intent.getAction().equals(
				context.getPackageName() + ".action.LOCATION_FOUND")) {

			// Both checks are needed, because the extra may be missing or may be present but null.
			if (intent.hasExtra("location")
					&& intent.getParcelableExtra("location") != null) {
				// If we have a location, start the weather fetching service
				Location location = intent
						.getParcelableExtra("location");

				// Listeners are told about the new location before the weather fetch is started.
				for (DeviceLocationListener l : this.application.locationListeners) {
					l.onLocationChanged(location);
				}

				Intent weatherIntent = new Intent(context, WeatherService.class);
				weatherIntent.setAction(context.getPackageName()
						+ ".action.WEATHER_UPDATE_REQUEST");
				weatherIntent.putExtra("location", location);

				this.application.startService(weatherIntent);

				// The service has been started here, so finishInit does not need to start it.
				serviceRequired = false;
			}

			// We've got this intent, so unregister the receiver
			this.application.unregisterReceiver(this);
			// Finish initialisation; the flag is set when no location was found
			this.application.finishInit(serviceRequired);
		}
	}
}
