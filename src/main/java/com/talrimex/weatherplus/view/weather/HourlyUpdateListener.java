package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the hourly panel on each animation frame.
 */
class HourlyUpdateListener implements an {

	final HourlyView hourlyView;

	HourlyUpdateListener(HourlyView view)
	{
		this.hourlyView = view;
	}

	@Override
	public void a(ag clockFlipListener) {
		hourlyView.invalidate();


	}
}
