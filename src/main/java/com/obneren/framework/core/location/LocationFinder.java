/*
 * Resolves the device location by preferring the last known fix from the network provider, then
 * GPS, and falling back to a web lookup based on IP. The result reaches the LocationReceiver
 * inherited from LocationTask, directly for a provider fix or later through IpLocationParser or
 * IpLocationErrorHandler. Those callbacks read and write lastLocation, ipResponse and listener on
 * this object.
 */
package com.obneren.framework.core.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.obneren.framework.AppConfig;
import com.obneren.framework.core.request.RequestManager;
import com.obneren.framework.core.request.RequestType;
import com.obneren.framework.core.request.WebRequest;

import org.json.JSONObject;

public class LocationFinder extends LocationTask {
	LocationManager locationManager;
	/**
	 * Shared with IpLocationParser; requestLocation may set it to null, and the parser replaces a
	 * null before writing coordinates.
	 */
	Location lastLocation;
	/**
	 * Last parsed response of the IP lookup, set by IpLocationParser.
	 */
	public JSONObject ipResponse;

	private LocationListener locationListener = new LocationUpdateListener(this);

	public LocationFinder(Context context, LocationReceiver listener) {
		super(context, listener);

		// "location" is the value of Context.LOCATION_SERVICE.
		this.locationManager = ((LocationManager) context.getSystemService("location"));
		this.lastLocation = new Location("");
	}

	/**
	 * Checks only the runtime grant of fine or coarse permission, and returns null without either
	 * or when no enabled provider has a cached fix.
	 */
	public Location findBestLocation(Context context) {
		Location bestResult = null;

		if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			this.locationManager = ((LocationManager) context.getSystemService("location"));

			for (String provider : this.locationManager.getProviders(true)) {
				Location result = this.locationManager.getLastKnownLocation(provider);
				if (result != null) {
					// The smaller accuracy radius wins, so fixes of 50 m and 20 m give the 20 m
					// one, and a tie keeps the earlier provider.
					if ((bestResult == null) || (result.getAccuracy() < bestResult.getAccuracy()))
						bestResult = result;
				}
			}
		}
		return bestResult;
	}

	/**
	 * Scans the permissions declared in the manifest and returns true if coarse or fine location
	 * appears anywhere in the list.
	 */
	public boolean hasLocationPermission(String[] permissions) {
		boolean hasLocationPermission = false;
		for (String permission : permissions) {
			if ((permission.equals("android.permission.ACCESS_COARSE_LOCATION")) || (permission.equals("android.permission.ACCESS_FINE_LOCATION")))
				hasLocationPermission = true;
		}
		return hasLocationPermission;
	}

	public void requestLocation() {
		PackageManager packageManager = getContext().getPackageManager();
		try {
			// GET_PERMISSIONS is needed to fill requestedPermissions.
			PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), PackageManager.GET_PERMISSIONS);

			// With this config flag set, the providers are skipped entirely.
			if (AppConfig.ipLocationOnly) {
				requestIpLocation(getContext());
			} else {
				// The permission must be both declared and granted, as in findBestLocation.
				if (hasLocationPermission(packageInfo.requestedPermissions) && (getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || getContext().checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
					// Only cached fixes are used, with network tried before GPS; no fresh update
					// is requested.
					this.lastLocation = this.locationManager.getLastKnownLocation("network");

					if (this.lastLocation == null) {
						this.lastLocation = this.locationManager.getLastKnownLocation("gps");
					}

					if (this.lastLocation != null)
						this.listener.onLocation(this.lastLocation);
					else {
						requestIpLocation(getContext());
					}
				} else {
					requestIpLocation(getContext());
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// When the package lookup fails, the listener is not called at all.
			if (AppConfig.debugLog)
				e.printStackTrace();
		}
	}

	/**
	 * Sends the lookup through RequestManager; the outcome arrives later through the parser or the
	 * error handler, not as a return value.
	 */
	public void requestIpLocation(Context context) {
		WebRequest request = new WebRequest("http://www.geoplugin.net/json.gp", RequestType.CrWebRequestTypeJson);
		request.setSuccessCallback(new IpLocationParser(this));
		request.setErrorCallback(new IpLocationErrorHandler(this));
		RequestManager.getInstance(context).send(request, "GET_IP_LOCATION_REQUEST");
	}
}
