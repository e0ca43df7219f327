/*
 * Sets the video view's black dim alpha from the repository background level and redraws;
 * onDataChanged posts it to the main looper.
 */
package com.talrimex.weatherplus.view.weather;

import com.talrimex.weatherplus.application.WeatherApplication;

class DimAlphaUpdater implements Runnable {
	final WeatherVideoView videoView;

	DimAlphaUpdater(WeatherVideoView videoView) {
		this.videoView = videoView;
	}

	@Override
	public void run() {
		videoView.blackPaint.setAlpha(255 - WeatherApplication.getInstance().getLocationRepository().getBackground() * 2);
		videoView.invalidate();
	}
}
