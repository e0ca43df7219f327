package com.talrimex.weatherplus.view.weather;

class ClockMinuteListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

	final ClockView clockView;

	ClockMinuteListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator a_2) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator a_2) {
		clockView.minuteFlip = FlipState.IDLE;
		// The formatted "%M" result is itself used as a format pattern, so the text is formatted
		// twice.
		clockView.minuteText = clockView.time.format(clockView.time.format("%M"));
		clockView.invalidate();
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator a_2) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator a_2) {

	}
}
