package com.obneren.framework.core.location;

import android.content.Context;

/**
 * Parent class for any Location task to be used to request 
 * and receive data via location services.
 * 
 */
public abstract class  LocationTask {

	/** Reference to context for subclass */
	private Context context;
	/**
	 * Public and not final; subclasses call it directly and it may be null.
	 */
	public LocationReceiver listener;
	/**
	 * Constructor
	 * @param context {@link Context} 
	 * @param listener {@link LocationReceiver}
	 */
	public LocationTask(Context context, LocationReceiver listener) {
		// The context is held for the task's lifetime, so passing an Activity keeps it alive.
		this.context = context;
		this.listener = listener;
	}
	/**
	 * Helper method to access the reference the context
	 * @return context {@link Context}
	 */
	public Context getContext() {
		return context;
	}


}
