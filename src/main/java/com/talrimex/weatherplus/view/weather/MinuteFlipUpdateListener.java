package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the clock on every frame of the bottom-half minute animation.
 */
class MinuteFlipUpdateListener implements an {

	final ClockMinuteFlipStarter parent;

	MinuteFlipUpdateListener(ClockMinuteFlipStarter parent)
	{
		this.parent = parent;
	}



	@Override
	public void a(ag minuteBottomUpdateListener) {
		parent.clockView.invalidate();
	}
}
