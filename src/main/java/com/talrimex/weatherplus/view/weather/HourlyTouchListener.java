/*
 * Touch handler for the hourly strip: it turns the touch's x position into a column, converts that
 * column to a day and hourly entry for the watcher, and slides the highlight to the column.
 */
package com.talrimex.weatherplus.view.weather;

import android.view.MotionEvent;
import android.view.View;

import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.Forecast;

class HourlyTouchListener implements View.OnTouchListener {

	final HourlyView hourlyView;

	HourlyTouchListener(HourlyView hourlyView)
	{
		this.hourlyView = hourlyView;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		if(hourlyView.frozen)
			return false;
		if(hourlyView.weatherUpdater!=null)
		{
			// Columns are viewWidth / COLUMNS wide; a touch at or past the right edge is clamped
			// to column 7.
			hourlyView.hourIndex = (int)(motionEvent.getX()/(hourlyView. viewWidth/HourlyView.COLUMNS));
			if(hourlyView.hourIndex >=HourlyView.COLUMNS)
				hourlyView.hourIndex = 7;
				/* tell the view to animate the transition between the previous selected time and the new time */
			Forecast forecast = hourlyView.weatherUpdater.getLocation().getForecast();

			if (forecast != null)
			{
				DailyForecast day = forecast.getDailyForecasts().get(hourlyView.dayIndex);

				int hourlySize = day.getHourly().size();

				// Columns past the day's hourly entries belong to the next day: with 5 entries,
				// column 6 reports dayIndex + 1 and hour 1, while column 2 reports the same day
				// and hour COLUMNS - 3.
				if(hourlyView.weatherUpdater.getLocation().hasForecast())
					hourlyView.weatherUpdater.notifyChanged(hourlyView.hourIndex>=hourlySize ? hourlyView.dayIndex + 1 : hourlyView.dayIndex,
								  hourlyView.hourIndex>=hourlySize ? hourlyView.hourIndex- hourlySize : HourlyView.COLUMNS-hourlySize + hourlyView.hourIndex);
				hourlyView.highLightIndex = hourlyView.hourIndex;
				hourlyView.animateHighLightTo(hourlyView.highLightIndex*hourlyView.columnWidth);


			}
		}
		return false;
	}
}
