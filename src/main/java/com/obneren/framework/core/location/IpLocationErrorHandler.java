/*
 * Error callback for the IP lookup, which reports a null location to the owning finder's listener
 * if one is set.
 */
package com.obneren.framework.core.location;

import com.obneren.framework.core.callback.ResultCallback;

class IpLocationErrorHandler extends ResultCallback {
	final LocationFinder owner;
	
	IpLocationErrorHandler(LocationFinder owner) {
		this.owner = owner;
	}
	
	@Override
	public Object onResult(Object object, int resultCode) {
		if (owner.listener != null) owner.listener.onLocation(null);
		return null;
	}
}
