/*
 * Chains the second half of the hour card flip. When the first animation ends, it marks the clock
 * as flipping its bottom half and starts a new animation on the clock, working directly on
 * ClockView's package-private fields.
 */
package com.talrimex.weatherplus.view.weather;

import android.view.animation.BounceInterpolator;

class HourFlipListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

	final ClockView clockView;

	HourFlipListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

	}

	/**
	 * Animates from 0 to half the card height over 500 ms with a bounce at the end. The clock is
	 * redrawn every frame, and the clock's hourFlipEndListener gets the animation's end.
	 */
	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		clockView.hourFlip = FlipState.FLIPPING_BOTTOM;
		clockView.hourBottomAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(clockView, "minuteFlipProgress", new float[]{0,clockView.cardHeight/2});
		clockView.hourBottomAnimator.setDuration(500L);
		clockView.hourBottomAnimator.setInterpolator(new BounceInterpolator());
		clockView.hourBottomAnimator.addUpdateListener(new HourFlipUpdateListener(this));
		clockView.hourBottomAnimator.addListener(clockView.hourFlipEndListener);
		clockView.hourBottomAnimator.start();

	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

	}
}
