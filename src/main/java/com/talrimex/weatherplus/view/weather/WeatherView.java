/*
 * Weather page for one location. The constructor inflates the layout, gives the shared
 * LocationWatcher to each child view and, when a fragment is given, registers for change callbacks
 * and applies the layout setting. onSizeChanged takes a day/hour pair, the same shape the touch
 * listeners pass to notifyChanged. It stores that pair, derives the weather code and Celsius
 * temperature for it, forwards the indices to every child, refreshes the large image, and updates
 * the fragment when this page is current. updateLayout chooses which children show from the
 * LayoutMode setting.
 */
package com.talrimex.weatherplus.view.weather;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.listener.SizeChangeListener;
import com.talrimex.weatherplus.settings.LayoutMode;
import com.talrimex.weatherplus.ui.WeatherFragment;
import com.talrimex.weatherplus.units.UnitFormatter;

import java.util.Date;

public class WeatherView extends RelativeLayout implements	SizeChangeListener
{

	/**
	 * Child views, each looked up by id in the layout that the constructor inflates.
	 */
	protected ClockView	clockView;
	private LocationWatcher weatherUpdater;
	protected DailyView	dailyView;
	protected HourlyView hourlyView;
	protected DetailsView detailsView;
	protected ImageView weatherImage;
	protected MinimalView minimalView;
	protected MinimalClockView minimalClockView;
	protected TextOnlyView textOnlyView;
	private WeatherFragment weatherFragment;
	/**
	 * Selection: day 0 with hour -1 means current conditions, another day with hour -1 means that
	 * day's summary, and an hour of 0 or more selects a column of the hourly strip.
	 */
	private int dayIndex = 0;
	private int hourIndex = -1;

	/**
	 * Derived from the selection in the constructor and in onSizeChanged, and read through the
	 * getters; tempC is in Celsius.
	 */
	private boolean isDay;
	private String weatherCode;
	private int tempC;

	public WeatherView(WeatherFragment weatherFragment, LocationWatcher weatherUpdater) {

		// Built on the application's base context, not on the fragment's context.
		super(WeatherApplication.getInstance().getBaseContext());
		this.weatherFragment = weatherFragment;
		this.weatherUpdater = weatherUpdater;
		// Change callbacks are registered only when a fragment is given; without a fragment this
		// view is never added as a listener.
		if(this.weatherFragment!=null)
			this.weatherUpdater.addChangeListener(this);
		// Inflates R.layout.weatherview with this view as its root, so the findViewById calls
		// below search that layout.
		inflate(WeatherApplication.getInstance().getBaseContext(), R.layout.weatherview, this);
		clockView = (ClockView) findViewById(R.id.weatherview_clockview);
		clockView.initialize(weatherFragment,weatherUpdater);
		dailyView = (DailyView)findViewById(R.id.weatherview_dailyview);
		dailyView.setWeatherUpdater(weatherUpdater);
		hourlyView = (HourlyView) findViewById(R.id.weatherview_hourlyview);
		hourlyView.setWeatherUpdater(weatherUpdater);
		detailsView = (DetailsView) findViewById(R.id.weatherview_detailsview);
		detailsView.setWeatherUpdater(weatherUpdater);
		minimalView = (MinimalView) findViewById(R.id.weatherview_minimalview);
		minimalView.setWeatherUpdater(weatherUpdater);
		minimalClockView = (MinimalClockView) findViewById(R.id.weatherview_minimalclockview);
		minimalClockView.setWeatherUpdater(weatherUpdater);
		textOnlyView = (TextOnlyView) findViewById(R.id.weatherview_textonlyview);
		textOnlyView.setWeatherUpdater(weatherUpdater);
		weatherImage = (ImageView)findViewById(R.id.weatherview_weatherimage);
		// Time listeners and the first updateLayout also depend on having a fragment.
		if(this.weatherFragment!=null)
		{
			this.weatherFragment.addTimeListener(clockView);
			this.weatherFragment.addTimeListener(minimalClockView);
			updateLayout();
		}
		if(weatherUpdater!=null)
		{
			if(weatherUpdater.getLocation().hasForecast())
			{
				Forecast forecast = weatherUpdater.getLocation().getForecast();
				// Field initializers have already set dayIndex to 0 and hourIndex to -1, so this
				// branch always runs when a forecast exists.
				if(dayIndex == 0 && hourIndex == -1)
				{
					weatherCode = forecast.getCurrentConditions().getWind().getWeatherCode();
					// Converts the Fahrenheit reading to Celsius, rounded to the nearest degree:
					// 77 gives 25 and 50 gives 10.
					tempC = Math.round((forecast.getCurrentConditions().getWind().getTemperature() - 32) * 5 / 9f);

					// It counts as daytime when the current moment falls between the first day's
					// sunrise and sunset.
					isDay = UnitFormatter.isBetween(new Date(), forecast.getDailyForecasts().get(0).getSunrise(), forecast.getDailyForecasts().get(0).getSunset());
					String timeOfDay = isDay?"day":"night";

					// replace(char, char) swaps every occurrence of the code's first character for
					// 'd' or 'n', so in daytime a code that begins with 'n' comes to begin with
					// 'd'.
					weatherCode = weatherCode.replace(weatherCode.charAt(0),timeOfDay.charAt(0));
				}
				else
				{
					DailyForecast daily = forecast.getDailyForecasts().get(dayIndex);

					if (hourIndex > -1)
					{
						// Hourly columns count against 8 slots: with 5 hourly entries the
						// difference is 3, so hourIndex 6 reads entry 3.
						int difference = 8 - daily.getHourly().size();
					/* although we've selected a specific hour, if the time is past midnight */
					/* this might not be on the day adapter */
						weatherCode = daily.getHourly().get(hourIndex - difference).getWind().getWeatherCode();
						tempC = Math.round((daily.getHourly().get(hourIndex - difference).getWind().getTemperature() - 32) * 5 / 9f);
					}
					else
					{
						weatherCode = daily.getWeatherCode();
						tempC = Math.round((daily.getMaxTemp() - 32) * 5 / 9f);
					}

				}
			}
			else
			{
				// Without a forecast the code is d999, which VideoSourceSelector maps to the d000
				// list, and tempC is 1000.
				weatherCode = "d999";
				tempC = 1000;
			}
		}

	}

	/**
	 * Sets the large weather image for the current selection, using the same day/hour rules as
	 * onSizeChanged but leaving the stored code and temperature untouched.
	 */
	private void updateWeatherImage()
	{
		// A GONE image is not given a new drawable, but it is still invalidated below.
		if(weatherImage.getVisibility()!=View.GONE)
		{
			String weatherCode;
			if(weatherUpdater.getLocation().hasForecast())
			{
				Forecast forecast = weatherUpdater.getLocation().getForecast();
				if(dayIndex == 0 && hourIndex == -1)
				{
					weatherCode = forecast.getCurrentConditions().getWind().getWeatherCode();
					String timeOfDay = UnitFormatter.isBetween(new Date(), forecast.getDailyForecasts().get(0).getSunrise(), forecast.getDailyForecasts().get(0).getSunset())?"day":"night";

					weatherCode = weatherCode.replace(weatherCode.charAt(0),timeOfDay.charAt(0));
				}
				else
				{
					DailyForecast daily = forecast.getDailyForecasts().get(dayIndex);

					if (hourIndex > -1)
					{
						int difference = 8 - daily.getHourly().size();
						/* although we've selected a specific hour, if the time is past midnight */
						/* this might not be on the day adapter */
						weatherCode = daily.getHourly().get(hourIndex - difference).getWind().getWeatherCode();
					}
					else
					{
						weatherCode = daily.getWeatherCode();
					}
				}
			}
			else
			{
				// Without a forecast the image uses d000 directly, not d999.
				weatherCode = "d000";
			}
			// The drawable is found by the name code + "_large"; if no such drawable exists,
			// getIdentifier returns 0 and getDrawable throws Resources.NotFoundException.
			weatherImage.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(weatherCode + "_large", "drawable", getContext().getPackageName())));
		}
		weatherImage.invalidate();
	}

	/**
	 * Shows or hides the child views for the stored LayoutMode, then refreshes every child,
	 * whether visible or not.
	 */
	public void updateLayout()
	{

		RelativeLayout weatherView = (RelativeLayout) findViewById(R.id.weatherview);
		// Gravity is reset to CENTER first, so the bottom gravity set by the minimal modes does
		// not persist after switching to another mode.
		weatherView.setGravity(Gravity.CENTER);

		LayoutMode level = WeatherApplication.getInstance().getLocationRepository().getLayout();
		// INVISIBLE keeps a child's space in the layout while GONE removes it: the clock-based
		// modes hide their own parts with INVISIBLE, and every mode uses GONE for the views it
		// does not use. A mode with no case here leaves the visibilities unchanged.
		switch(level)
		{
		case ALL:
			clockView.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			dailyView.setVisibility(View.VISIBLE);
			hourlyView.setVisibility(View.VISIBLE);
			detailsView.setVisibility(View.VISIBLE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
			break;
		case NODETAILS:
			clockView.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			dailyView.setVisibility(View.VISIBLE);
			hourlyView.setVisibility(View.VISIBLE);
			detailsView.setVisibility(View.INVISIBLE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
			break;
		case CLOCKANDDAILY:
			clockView.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			dailyView.setVisibility(View.VISIBLE);
			hourlyView.setVisibility(View.INVISIBLE);
			detailsView.setVisibility(View.VISIBLE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
			break;
		case CLOCKANDDAILYNODETAILS:
			clockView.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			dailyView.setVisibility(View.VISIBLE);
			hourlyView.setVisibility(View.INVISIBLE);
			detailsView.setVisibility(View.INVISIBLE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
			break;
		case CLOCK:
			clockView.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			dailyView.setVisibility(View.INVISIBLE);
			hourlyView.setVisibility(View.INVISIBLE);
			detailsView.setVisibility(View.VISIBLE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
		break;
		case CLOCKNODETAILS:
			clockView.setVisibility(View.VISIBLE);
			weatherImage.setVisibility(View.VISIBLE);
			dailyView.setVisibility(View.INVISIBLE);
			hourlyView.setVisibility(View.INVISIBLE);
			detailsView.setVisibility(View.INVISIBLE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
			break;
		// The minimal modes anchor their single visible view to the bottom center.
		case MINIMAL_CLOCK:
			weatherView = (RelativeLayout) findViewById(R.id.weatherview);
			weatherView.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			clockView.setVisibility(View.GONE);
			weatherImage.setVisibility(View.GONE);
			dailyView.setVisibility(View.GONE);
			hourlyView.setVisibility(View.GONE);
			detailsView.setVisibility(View.GONE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.VISIBLE);
			textOnlyView.setVisibility(View.GONE);
			break;
		case MINIMAL:
			weatherView = (RelativeLayout) findViewById(R.id.weatherview);
			weatherView.setGravity(Gravity.BOTTOM|Gravity.CENTER);
			clockView.setVisibility(View.GONE);
			weatherImage.setVisibility(View.GONE);
			dailyView.setVisibility(View.GONE);
			hourlyView.setVisibility(View.GONE);
			detailsView.setVisibility(View.GONE);
			minimalView.setVisibility(View.VISIBLE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.GONE);
			break;
		case TEXT:
			clockView.setVisibility(View.GONE);
			weatherImage.setVisibility(View.GONE);
			dailyView.setVisibility(View.GONE);
			hourlyView.setVisibility(View.GONE);
			detailsView.setVisibility(View.GONE);
			minimalView.setVisibility(View.GONE);
			minimalClockView.setVisibility(View.GONE);
			textOnlyView.setVisibility(View.VISIBLE);
			break;
		}
		clockView.refresh();
		dailyView.refreshForecast();
		hourlyView.refresh();
		detailsView.refresh();
		minimalView.updateWeather();
		minimalClockView.refreshWeather();
		textOnlyView.updateWeather();
	}

	/**
	 * Never consumes a touch itself; returning false passes the touch back to the parent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void onSizeChanged(int day, int hour)
	{
		// A -2 in either argument keeps the stored selection and only recomputes; any other pair
		// replaces it, so (1, -1) selects the second day's summary.
		if(day!= -2 && hour!= -2)
		{
			dayIndex = day;
			hourIndex = hour;
		}
		// Without a watcher, nothing is recomputed or forwarded.
		if(weatherUpdater!=null)
		{
			if (weatherUpdater.getLocation().hasForecast())
			{
				Forecast forecast = weatherUpdater.getLocation().getForecast();
				// This is the same derivation as in the constructor, now applied to the stored
				// selection.
				if (dayIndex == 0 && hourIndex == -1)
				{
					weatherCode = forecast.getCurrentConditions().getWind().getWeatherCode();
					tempC = Math.round((forecast.getCurrentConditions().getWind().getTemperature() - 32) * 5 / 9f);
					isDay = UnitFormatter.isBetween(new Date(), forecast.getDailyForecasts().get(0).getSunrise(), forecast.getDailyForecasts().get(0).getSunset());
					String timeOfDay = isDay ? "day" : "night";
					weatherCode = weatherCode.replace(weatherCode.charAt(0), timeOfDay.charAt(0));
				}
				else
				{
					DailyForecast daily = forecast.getDailyForecasts().get(dayIndex);

					if (hourIndex > -1)
					{
						int difference = 8 - daily.getHourly().size();
					/* although we've selected a specific hour, if the time is past midnight */
					/* this might not be on the day adapter */
						weatherCode = daily.getHourly().get(hourIndex - difference).getWind().getWeatherCode();
						tempC = Math.round((daily.getHourly().get(hourIndex - difference).getWind().getTemperature() - 32) * 5 / 9f);
					}
					else
					{
						weatherCode = daily.getWeatherCode();
						tempC = Math.round((daily.getMaxTemp() - 32) * 5 / 9f);
					}
				}
			}
			else
			{
				weatherCode = "d999";
				tempC = 1000;
			}
			// Children receive the stored indices, so a -2 from the caller never reaches them.
			clockView.onSizeChanged(dayIndex, hourIndex);
			dailyView.onSizeChanged(dayIndex, hourIndex);
			hourlyView.onSizeChanged(dayIndex, hourIndex);
			detailsView.onSizeChanged(dayIndex,hourIndex);
			minimalView.onSizeChanged(dayIndex, hourIndex);
			minimalClockView.onSizeChanged(dayIndex, hourIndex);
			textOnlyView.onSizeChanged(dayIndex, hourIndex);
			// updateWeatherImage reads dayIndex and hourIndex, so it has to run after they are
			// stored.
			updateWeatherImage();
			// weatherFragment is used without a null check here; the guard on weatherUpdater alone does
			// not cover it. Only the page on screen plays its video.
			if (weatherFragment.isCurrentPage(this))
				weatherFragment.showWeatherInActivity(weatherCode, getWeatherDescription(), tempC);

		}
	}
	public int getDayIndex()
	{
		return dayIndex;
	}

	public int getHourIndex()
	{
		return hourIndex;
	}

	public String getLocationGeoHash()
	{
		return this.weatherUpdater.getLocation().getKey();
	}

	public int getTempC()
	{
		return tempC;
	}

	public String getWeatherCode()
	{
		return weatherCode;
	}

	/**
	 * Always describes current conditions, even when another day or hour is selected; it returns
	 * null when there is no forecast or no current conditions.
	 */
	public String getWeatherDescription()
	{
		Forecast forecast =  weatherUpdater.getLocation().getForecast();
		if(forecast==null || forecast.getCurrentConditions() == null)
			return null;
		return forecast.getCurrentConditions().getWind().getDescription();
	}

	public LocationWatcher getWeatherUpdater()
	{
		return this.weatherUpdater;
	}

}
