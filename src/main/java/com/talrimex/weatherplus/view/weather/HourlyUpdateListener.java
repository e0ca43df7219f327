/*
 * Animator update callback that calls invalidate on the hourly view for every frame, so the view
 * is redrawn while the animation runs.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class HourlyUpdateListener implements AnimatorUpdateListener {

	final HourlyView hourlyView;

	HourlyUpdateListener(HourlyView view)
	{
		this.hourlyView = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		hourlyView.invalidate();


	}
}
