package com.talrimex.weatherplus.view.weather;

import android.view.animation.BounceInterpolator;

class HourFlipListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

	final ClockView clockView;

	HourFlipListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator a_2) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator a_2) {
		// As the top half finishes, the bottom half starts to fall. Its progress runs from 0 to
		// half the clock height over 500 ms with a bounce at the end.
		clockView.hourFlip = FlipState.FLIPPING_BOTTOM;
		clockView.previousHourAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(clockView, "minuteFlipProgress", new float[]{0,clockView.cardHeight/2});
		clockView.previousHourAnimator.setDuration(500L);
		clockView.previousHourAnimator.setInterpolator(new BounceInterpolator());
		clockView.previousHourAnimator.addUpdateListener(new MinuteFlipUpdateListener(this));
		clockView.previousHourAnimator.addListener(clockView.hourListener);
		clockView.previousHourAnimator.start();

	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator a_2) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator a_2) {

	}
}
