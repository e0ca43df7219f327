/*
 * Touch handler for the daily strip that turns the touch's x position into one of five day columns
 * and reports that day to the location watcher with hour -1.
 */
package com.talrimex.weatherplus.view.weather;

import android.view.MotionEvent;
import android.view.View;

class DailyTouchListener implements View.OnTouchListener {

	final DailyView dailyView;

	DailyTouchListener(DailyView view)
	{
		this.dailyView = view;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(!dailyView.animationFinished)
		{
			if(dailyView.weatherUpdater!=null)
			{
				// Each column is width / 5 wide; with width 500 and x 230 the index is 2, and
				// touches at or past the right edge are clamped to 4.
				int index = (int)(motionEvent.getX() / (dailyView.width / 5));
				if( index>=5 )
					index = 4;


			dailyView.weatherUpdater.notifyChanged(index, -1);
			}
		}
		return false;
	}
}
