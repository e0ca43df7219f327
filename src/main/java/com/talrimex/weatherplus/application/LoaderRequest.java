/*
 * Holds one immutable load request: the raw query text plus two flags, jsonFormat choosing how
 * WeatherLoadTask parses query and locationOnly passed into the parsed location.
 */
package com.talrimex.weatherplus.application;

class LoaderRequest {

	final WeatherApplication application;
	final String query;
	final boolean locationOnly;
	final boolean jsonFormat;


	public LoaderRequest(WeatherApplication application, String query,
			boolean locationOnly,
			boolean jsonFormat) {
		this.application = application;
		this.query = query;
		this.locationOnly = locationOnly;
		this.jsonFormat = jsonFormat;
	}

	@Override
	public String toString() {
		return "<LoaderHelper> locationOnly:" + locationOnly + ", jsonFormat: " + jsonFormat;
	}


}
