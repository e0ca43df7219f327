/*
 * Animator update callback that calls invalidate on the daily view for each frame, so the view is
 * redrawn throughout the animation.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class DailyUpdateListener implements AnimatorUpdateListener {

	final DailyView dailyView;

	DailyUpdateListener(DailyView view)
	{
		this.dailyView = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		dailyView.invalidate();


	}
}
