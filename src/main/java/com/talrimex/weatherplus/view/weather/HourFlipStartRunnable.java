/*
 * Runnable that starts the clock's hour animator and then marks the hour flip as FLIPPING_TOP.
 */
package com.talrimex.weatherplus.view.weather;

class HourFlipStartRunnable implements Runnable {

	final ClockView clockView;

	HourFlipStartRunnable(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void run() {
		clockView.hourAnimator.start();
		clockView.hourFlip = FlipState.FLIPPING_TOP;
	}
}
