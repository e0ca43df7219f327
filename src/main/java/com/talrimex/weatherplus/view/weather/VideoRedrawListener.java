/*
 * Animator update callback that calls invalidate on the weather video view for each frame, so the
 * view is redrawn during the animation.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class VideoRedrawListener implements AnimatorUpdateListener {

	final WeatherVideoView videoView;

	VideoRedrawListener(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		videoView.invalidate();
	}
}
