/*
 * Animator update callback that calls invalidate on the weather video view for each frame, so the
 * view is redrawn while the animation runs.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class VideoFrameListener implements AnimatorUpdateListener {

	final WeatherVideoView videoView;

	VideoFrameListener(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		videoView.invalidate();
	}
}
