package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the clock on each frame of the animator it is attached to.
 */
class ClockUpdateListener implements an {

	final ClockView clockView;

	ClockUpdateListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void a(ag updateListener) {
		clockView.invalidate();
	}
}
