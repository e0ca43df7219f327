package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the clock on each frame of the animator it is attached to.
 */
class ClockInvalidateListener implements an {

	final ClockView clockView;

	ClockInvalidateListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void a(ag invalidateListener) {
		clockView.invalidate();
	}
}
