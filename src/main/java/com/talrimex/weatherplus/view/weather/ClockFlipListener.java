package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Redraws the clock on each animation frame so the flip stays visible while it runs.
 */
class ClockFlipListener implements AnimatorUpdateListener {

	final MinuteFlipListener view;

	ClockFlipListener(MinuteFlipListener view)
	{
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator clockFlipListener) {
		view.clockView.invalidate();


	}
}
