package com.obneren.framework.core.location;

import android.location.Location;
import android.location.LocationListener;

/**
 * Takes a provider's new fix as the finder's location and reports it.
 */
class LocationUpdateListener implements LocationListener {
	final LocationFinder owner;

	LocationUpdateListener(LocationFinder owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.lastLocation = location;
		if (owner.listener != null) owner.listener.onLocation(location);
	}
}
