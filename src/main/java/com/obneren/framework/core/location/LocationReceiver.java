package com.obneren.framework.core.location;

import android.location.Location;

/**
 * Location Receiver callback for LocationTask
 * 
 */
public interface LocationReceiver {
	
    /** Called with the resolved location, or null when it could not be determined.
     *  @param location  {@link Location} location based on location services result
     */
    public void onLocation(Location location);
}
