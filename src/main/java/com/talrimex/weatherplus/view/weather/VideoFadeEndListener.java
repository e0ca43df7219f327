package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Despite the name, it redraws on every animation frame, not only at the end.
 */
class VideoFadeEndListener implements AnimatorUpdateListener {
	final VideoFadeInRunnable parent;

	VideoFadeEndListener(VideoFadeInRunnable parent)
	{
		this.parent = parent;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		parent.parent.videoView.invalidate();


		}


}
