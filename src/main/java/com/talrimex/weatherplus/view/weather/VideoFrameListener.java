package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the video view on each frame of the animator it is attached to.
 */
class VideoFrameListener implements an {

	final WeatherVideoView videoView;

	VideoFrameListener(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void a(ag valueAnimator) {
		videoView.invalidate();
	}
}
