package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Redraws the clock on every frame of the bottom-half minute animation.
 */
class MinuteFlipUpdateListener implements AnimatorUpdateListener {

	final HourFlipListener parent;

	MinuteFlipUpdateListener(HourFlipListener parent)
	{
		this.parent = parent;
	}



	@Override
	public void onAnimationUpdate(ValueAnimator minuteBottomUpdateListener) {
		parent.clockView.invalidate();
	}
}
