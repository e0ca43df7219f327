package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the daily panel on each animation frame.
 */
class DailyUpdateListener implements an {

	final DailyView dailyView;

	DailyUpdateListener(DailyView view)
	{
		this.dailyView = view;
	}

	@Override
	public void a(ag clockFlipListener) {
		dailyView.invalidate();


	}
}
