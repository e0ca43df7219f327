package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Redraws the video view on every frame of the fade-in.
 */
class VideoFadeInUpdateListener implements AnimatorUpdateListener {
	final VideoFadeInRunnable parent;

	VideoFadeInUpdateListener(VideoFadeInRunnable parent)
	{
		this.parent = parent;
	}
	@Override
	public void onAnimationUpdate(ValueAnimator valueAnimator) {
		// Each fade frame needs a redraw; the view is reached through the runnable's parent field.
		parent.parent.videoView.invalidate();


		}


}
