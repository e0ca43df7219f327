/*
 * Builds WeatherLocation objects from LoaderRequest queries on a background thread, then hands the
 * list to a ResultCallback. doInBackground delegates to parseLocations, which publishes progress
 * after each request; onProgressUpdate forwards that to every WeatherUpdateListener in the
 * application, and onPostExecute passes the final list to the callback.
 */
package com.talrimex.weatherplus.application;

import android.os.AsyncTask;

import com.obneren.framework.core.callback.ResultCallback;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.exception.WeatherParseException;
import com.talrimex.weatherplus.listener.WeatherUpdateListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class WeatherLoadTask extends AsyncTask<LoaderRequest, Integer, ArrayList<WeatherLocation>> {


	final WeatherApplication application;
	private ResultCallback callback;


	public WeatherLoadTask(WeatherApplication application, ResultCallback callback) {
		this.application = application;
		this.callback = callback;
	}


	protected ArrayList<WeatherLocation> parseLocations(LoaderRequest... requests) {
		ArrayList<WeatherLocation> locations = new ArrayList<>();
		int i;

		for (i = 0; i < requests.length; i++) {
			if (!requests[i].jsonFormat) {
				try {
					// Non-JSON queries are split on the literal "(lo)" and only the second piece
					// is used: "a(lo)b" yields "b", while "a(lo)" or a query without the marker
					// yields fewer than two pieces and is skipped.
					String[] items = requests[i].query.split("\\(lo\\)");
					if (items.length > 1) {
						locations.add(new WeatherLocation(items[1], requests[i].locationOnly));
					}
				} catch (WeatherParseException e) {
					e.printStackTrace();
				}
			} else {
				String s = requests[i].query;
				// Empty queries never reach the JSON parser.
				if (s.length() > 0) {
					try {
						JSONObject j = new JSONObject(s);
						locations.add(new WeatherLocation(j));
					} catch (JSONException e) {
						// Skip entries that are not valid JSON
					}
				}
			}

			// Percent done, integer-divided: with 3 requests this publishes 33, then 66, then 100,
			// each value sent twice.
			this.publishProgress((1 + i) * 100 / requests.length, (1 + i) * 100 / requests.length);
		}

		return locations;
	}


	protected void deliverResult(ArrayList<WeatherLocation> result) {
		// The result code passed here is always 0.
		callback.onResult(result, 0);
	}


	protected void reportProgress(Integer... progress) {
		for (WeatherUpdateListener l : this.application.listeners) {
			l.onLoadProgress(progress);
		}
	}


	@Override
	protected ArrayList<WeatherLocation> doInBackground(LoaderRequest... params) {
		return parseLocations(params);
	}


	@Override
	protected void onPostExecute(ArrayList<WeatherLocation> locations) {
		deliverResult(locations);
	}


	@Override
	protected void onProgressUpdate(Integer... progress) {
		reportProgress(progress);
	}


}
