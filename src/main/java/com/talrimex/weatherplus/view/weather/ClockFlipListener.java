package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the clock on each animation frame so the flip stays visible while it runs.
 */
class ClockFlipListener implements an {

	final MinuteFlipListener view;

	ClockFlipListener(MinuteFlipListener view)
	{
		this.view = view;
	}

	@Override
	public void a(ag clockFlipListener) {
		view.clockView.invalidate();


	}
}
