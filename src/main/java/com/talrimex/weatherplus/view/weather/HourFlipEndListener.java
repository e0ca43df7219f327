/*
 * Finishes an hour flip when its animator ends: the hour state returns to IDLE, the hour text is
 * rebuilt from the clock's time and the clock is redrawn.
 */
package com.talrimex.weatherplus.view.weather;

import com.talrimex.weatherplus.application.WeatherApplication;

class HourFlipEndListener implements com.nineoldandroids.animation.Animator.AnimatorListener {

	final ClockView clockView;

	HourFlipEndListener(ClockView view)
	{
		this.clockView = view;
	}

	@Override
	public void onAnimationStart(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {



		clockView.hourFlip = FlipState.IDLE;
		clockView.hourText = clockView.time.format(WeatherApplication.getInstance().getLocationRepository().isMilitaryTime() ? "%H" : "%I");
		clockView.invalidate();
	}

	@Override
	public void onAnimationCancel(com.nineoldandroids.animation.Animator animator) {

	}

	@Override
	public void onAnimationRepeat(com.nineoldandroids.animation.Animator animator) {

	}
}
