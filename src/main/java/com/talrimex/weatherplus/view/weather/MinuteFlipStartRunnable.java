/*
 * Runnable that starts the clock's minute animator and then marks the minute flip as FLIPPING_TOP.
 */
package com.talrimex.weatherplus.view.weather;

class MinuteFlipStartRunnable implements Runnable {

	final ClockView clockView;

	MinuteFlipStartRunnable(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void run() {
		clockView.minuteAnimator.start();
		clockView.minuteFlip = FlipState.FLIPPING_TOP;
	}
}
