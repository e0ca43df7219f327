/*
 * Builds a non-interactive weather display from an inflated layout, with every child view fed by
 * one shared LocationWatcher. The constructor finds each child by id, hands it the watcher, and
 * switches off clicking, touch or animation on the children that offer it. It then picks which
 * children show for the given LayoutMode and finally sets the large condition image. Visibility is
 * one of three states: VISIBLE, INVISIBLE (hidden but still taking its space) or GONE (removed
 * from the layout). The image is chosen by name from a forecast condition code, taken from current
 * conditions or from a daily or hourly entry depending on dayIndex and hourIndex.
 */
package com.talrimex.weatherplus.view.layout;

import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.data.weather.HourlyForecast;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.settings.LayoutMode;
import com.talrimex.weatherplus.units.UnitFormatter;
import com.talrimex.weatherplus.view.weather.ClockView;
import com.talrimex.weatherplus.view.weather.DailyView;
import com.talrimex.weatherplus.view.weather.DetailsView;
import com.talrimex.weatherplus.view.weather.HourlyView;
import com.talrimex.weatherplus.view.weather.MinimalClockView;
import com.talrimex.weatherplus.view.weather.MinimalView;
import com.talrimex.weatherplus.view.weather.TextOnlyView;

import java.util.Date;

public class WeatherLayout extends RelativeLayout {
	private ClockView clockView;
	private HourlyView hourlyView;
	private DailyView dailyView;
	private DetailsView detailsView;
	private MinimalView minimalView;
	private MinimalClockView minimalClockView;
	private TextOnlyView textOnlyView;
	private ImageView weatherImage;
	private LocationWatcher weatherUpdater;
	/**
	 * Together these pick the forecast slot for the image. dayIndex 0 with hourIndex -1 means
	 * current conditions. Any other day uses that daily entry, and an hourIndex above -1 selects
	 * an hourly slot within the chosen day.
	 */
	private int dayIndex = 0;
	private int hourIndex = -1;

	public WeatherLayout(LocationWatcher weatherUpdater, LayoutMode layoutMode) {
		// The view is built on the application's base context rather than a caller-supplied one,
		// so only the watcher and the mode are needed to create it.
		super(WeatherApplication.getInstance().getBaseContext());
		this.weatherUpdater = weatherUpdater;
		
		// Inflating into this view makes the sample layout's children its own, so the findViewById
		// calls below resolve against it.
		inflate(getContext(), R.layout.weatherview_sample, this);
		clockView = (ClockView) findViewById(R.id.weatherview_clockview);
		clockView.initialize(null, weatherUpdater);
		clockView.disableClick();
		dailyView = (DailyView) findViewById(R.id.weatherview_dailyview);
		dailyView.setWeatherUpdater(weatherUpdater);
		dailyView.onAnimationEnd();
		hourlyView = (HourlyView) findViewById(R.id.weatherview_hourlyview);
		hourlyView.setWeatherUpdater(weatherUpdater);
		hourlyView.freeze();
		detailsView = (DetailsView) findViewById(R.id.weatherview_detailsview);
		detailsView.setWeatherUpdater(weatherUpdater);
		minimalView = (MinimalView) findViewById(R.id.weatherview_minimalview);
		minimalView.setWeatherUpdater(weatherUpdater);
		minimalClockView = (MinimalClockView) findViewById(R.id.weatherview_minimalclockview);
		minimalClockView.setWeatherUpdater(weatherUpdater);
		minimalClockView.disableTouch();
		textOnlyView = (TextOnlyView) findViewById(R.id.weatherview_textonlyview);
		textOnlyView.setWeatherUpdater(weatherUpdater);
		weatherImage = (ImageView) findViewById(R.id.weatherview_weatherimage);
		
		// Order matters here. The layout mode must be applied first, because updateWeatherImage
		// does nothing while the image is GONE.
		applyLayoutMode(layoutMode);
		updateWeatherImage();
	}
	
	/**
	 * Resolves a condition code and loads the drawable named by that code plus "_large" from this
	 * package. When the location has no forecast, the code falls back to "d999".
	 */
	private void updateWeatherImage() {
		if (weatherImage.getVisibility() != GONE) {
			String conditionCode;
			if (weatherUpdater.getLocation().hasForecast()) {
				Forecast forecast = weatherUpdater.getLocation().getForecast();
				if (dayIndex == 0 && hourIndex == -1) {
					conditionCode = forecast.getCurrentConditions().getWind().getWeatherCode();
					String suffix = "day";
					// Night is chosen when the current time lies outside the sunrise-to-sunset
					// span of the first daily forecast, as judged by UnitFormatter.isBetween.
					if (!UnitFormatter.isBetween(new Date(), forecast.getDailyForecasts().get(0).getSunrise(), forecast.getDailyForecasts().get(0).getSunset())) {
						suffix = "night";
					}
					// the first letter of the icon code marks day or night
					conditionCode = conditionCode.replace(conditionCode.charAt(0), suffix.charAt(0));
				} else {
					DailyForecast day = forecast.getDailyForecasts().get(dayIndex);
					if (hourIndex > -1) {
						// hourly entries fill the last slots of an eight-slot day
						int delta = 8 - day.getHourly().size();
						HourlyForecast hour = day.getHourly().get(hourIndex-delta);
						conditionCode = hour.getWind().getWeatherCode();
					} else {
						conditionCode = day.getWeatherCode();
					}					
				}
			} else {
				conditionCode = "d999";
			}
			// getIdentifier returns 0 when no drawable has the name, and getDrawable then throws
			// Resources.NotFoundException. Every code that can reach this line therefore needs a
			// matching "_large" drawable.
			weatherImage.setImageDrawable(getResources().getDrawable(getResources().getIdentifier(conditionCode+"_large", "drawable", getContext().getPackageName())));
		}	
	}
	
	/**
	 * Shows the child views that belong to the mode and hides the rest. The full modes center the
	 * content both ways, while the minimal modes move it to the bottom center.
	 */
	private void applyLayoutMode(LayoutMode layoutMode) {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.weatherview);
		// Centering on both axes is the default here; only MINIMAL_CLOCK and MINIMAL replace it
		// below.
		layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		switch (layoutMode) {
		case ALL:
			clockView.setVisibility(VISIBLE);
			weatherImage.setVisibility(VISIBLE);
			dailyView.setVisibility(VISIBLE);
			hourlyView.setVisibility(VISIBLE);
			detailsView.setVisibility(VISIBLE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);
			break;
		case NODETAILS:
			clockView.setVisibility(VISIBLE);
			weatherImage.setVisibility(VISIBLE);
			dailyView.setVisibility(VISIBLE);
			hourlyView.setVisibility(VISIBLE);
			// INVISIBLE rather than GONE keeps the details area's space in the layout, so the
			// other views stay where the full layout places them.
			detailsView.setVisibility(INVISIBLE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);
			break;
		case CLOCKANDDAILY:
			clockView.setVisibility(VISIBLE);
			weatherImage.setVisibility(VISIBLE);
			dailyView.setVisibility(VISIBLE);
			hourlyView.setVisibility(INVISIBLE);
			detailsView.setVisibility(VISIBLE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);
			break;
		case CLOCKANDDAILYNODETAILS:
			clockView.setVisibility(VISIBLE);
			dailyView.setVisibility(VISIBLE);
			hourlyView.setVisibility(INVISIBLE);
			detailsView.setVisibility(INVISIBLE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);

			break;
		case CLOCK:
			clockView.setVisibility(VISIBLE);
			weatherImage.setVisibility(VISIBLE);
			dailyView.setVisibility(INVISIBLE);
			hourlyView.setVisibility(INVISIBLE);
			detailsView.setVisibility(VISIBLE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);
			break;
		case CLOCKNODETAILS:
			clockView.setVisibility(VISIBLE);
			weatherImage.setVisibility(VISIBLE);
			dailyView.setVisibility(INVISIBLE);
			hourlyView.setVisibility(INVISIBLE);
			detailsView.setVisibility(INVISIBLE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);
			break;
		case MINIMAL_CLOCK:
			layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			clockView.setVisibility(GONE);
			weatherImage.setVisibility(GONE);
			dailyView.setVisibility(GONE);
			hourlyView.setVisibility(GONE);
			detailsView.setVisibility(GONE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(VISIBLE);
			textOnlyView.setVisibility(GONE);
			break;
		case MINIMAL:
			layout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
			clockView.setVisibility(GONE);
			weatherImage.setVisibility(GONE);
			dailyView.setVisibility(GONE);
			hourlyView.setVisibility(GONE);
			detailsView.setVisibility(GONE);
			minimalView.setVisibility(VISIBLE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(GONE);
			break;
		case TEXT:
			clockView.setVisibility(GONE);
			weatherImage.setVisibility(GONE);
			dailyView.setVisibility(GONE);
			hourlyView.setVisibility(GONE);
			detailsView.setVisibility(GONE);
			minimalView.setVisibility(GONE);
			minimalClockView.setVisibility(GONE);
			textOnlyView.setVisibility(VISIBLE);
			break;
		// Any other mode leaves every child at the visibility it was inflated with.
		default:
			break;
		}
	}
}
