/*
 * When the clock view's first minute-flip animation ends, this starts the second half. It marks
 * the flip as FLIPPING_BOTTOM and runs a 500 ms bouncing animation of minuteFlipProgress from 0 to
 * half the card height, stored in minuteBottomAnimator.
 */
package com.talrimex.weatherplus.view.weather;

import android.view.animation.BounceInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;

class MinuteFlipListener implements com.nineoldandroids.animation.Animator.AnimatorListener {
	MinuteFlipListener(ClockView clockView) {
		this.clockView = clockView;
	}

	final ClockView clockView;

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		clockView.minuteFlip = FlipState.FLIPPING_BOTTOM;
		// ObjectAnimator finds the property by name through a matching setter on ClockView, so
		// this name must stay in step with that setter.
		clockView.minuteBottomAnimator = ObjectAnimator.ofFloat(clockView, "minuteFlipProgress", new float[] { 0, clockView.cardHeight / 2 });
		clockView.minuteBottomAnimator.setDuration(500);
		clockView.minuteBottomAnimator.setInterpolator(new BounceInterpolator());
		clockView.minuteBottomAnimator.addUpdateListener(new MinuteFlipUpdateListener(this));
		clockView.minuteBottomAnimator.addListener(clockView.minuteFlipEndListener);
		clockView.minuteBottomAnimator.start();
	}
}
