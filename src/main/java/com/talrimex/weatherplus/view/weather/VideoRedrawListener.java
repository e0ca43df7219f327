package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

class VideoRedrawListener implements an {

	final WeatherVideoView videoView;

	VideoRedrawListener(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void a(ag valueAnimator) {
		videoView.invalidate();
	}
}
