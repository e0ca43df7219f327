/*
 * Success callback for the IP lookup that parses the response text as JSON, writes its latitude
 * and longitude into the owning finder's lastLocation and reports it to the listener. When the
 * coordinates are absent or unparsable, the listener gets null.
 */
package com.obneren.framework.core.location;

import android.location.Location;

import com.obneren.framework.core.callback.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class IpLocationParser extends ResultCallback {
	final LocationFinder owner;
	
	IpLocationParser(LocationFinder owner) {
		this.owner = owner;
	}
	
	@Override
	public Object onResult(Object result, int resultCode) {
		// A null body returns without notifying the listener.
		if (result == null) {
			return null;
		} else {
			// requestLocation can leave lastLocation null after empty provider lookups, so a blank
			// Location is made before the coordinates are written.
			if (owner.lastLocation == null) this.owner.lastLocation = new Location("");
			try {
				owner.ipResponse = new JSONObject(result.toString());

				// A missing key makes getString throw JSONException, which is handled below as no
				// location.
				String lat = owner.ipResponse.getString("geoplugin_latitude");
				String lng = owner.ipResponse.getString("geoplugin_longitude");

				// The service can return the literal text "null" for unknown coordinates, in which
				// case the listener is told that no place was found.
				if (!lat.equals("null") && !lng.equals("null")) {
					owner.lastLocation.setLatitude(Double.parseDouble(lat));
					owner.lastLocation.setLongitude(Double.parseDouble(lng));
					if (owner.listener != null) {
						owner.listener.onLocation(owner.lastLocation);
					}
					// Returns the parsed response on success and lastLocation otherwise.
					return owner.ipResponse;
				} else {
					if (owner.listener != null) owner.listener.onLocation(null);
					return owner.lastLocation;
				}
			} catch (JSONException e) {
				if (owner.listener != null) owner.listener.onLocation(null);
				return owner.lastLocation;
			}
		}
	}
}
