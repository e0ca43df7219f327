package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Redraws the clock on every frame of the bottom-half hour animation.
 */
class HourFlipUpdateListener implements AnimatorUpdateListener {

	final HourFlipListener parent;

	HourFlipUpdateListener(HourFlipListener parent)
	{
		this.parent = parent;
	}



	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// The flip progress changes every frame, so the clock is redrawn for the falling half to
		// move.
		parent.clockView.invalidate();
	}
}
