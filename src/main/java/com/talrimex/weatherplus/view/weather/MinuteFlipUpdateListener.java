/*
 * Animator update callback that redraws the clock view on every frame, reaching it through the
 * MinuteFlipListener it was built with.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class MinuteFlipUpdateListener implements AnimatorUpdateListener {

	final MinuteFlipListener parent;

	MinuteFlipUpdateListener(MinuteFlipListener parent)
	{
		this.parent = parent;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		parent.clockView.invalidate();


	}
}
