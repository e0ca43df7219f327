/*
 * Animator listener that finishes a ClockView minute flip: when the animation ends, it sets the
 * flip state back to idle, refreshes the minute text from the view's time and asks for a redraw.
 * The start, cancel and repeat callbacks do nothing.
 */
package com.talrimex.weatherplus.view.weather;

class MinuteFlipEndListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

	final ClockView clockView;

	MinuteFlipEndListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		clockView.minuteFlip = FlipState.IDLE;
		clockView.minuteText = clockView.time.format(clockView.time.format("%M"));
		// The redraw lets the view paint the new minute text in its idle state.
		clockView.invalidate();
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

	}
}
