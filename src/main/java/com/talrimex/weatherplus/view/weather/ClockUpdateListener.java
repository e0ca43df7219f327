/*
 * Redraws the clock view on each frame of whatever animator this listener is added to, by calling
 * invalidate from the update callback.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class ClockUpdateListener implements AnimatorUpdateListener {

	final ClockView clockView;

	ClockUpdateListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		clockView.invalidate();
	}
}
