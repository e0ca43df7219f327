package com.talrimex.weatherplus.view.weather;

import com.talrimex.weatherplus.application.WeatherApplication;

class ClockHourListener implements com.d.a.b_2 {

	final ClockView clockView;

	ClockHourListener(ClockView view)
	{
		this.clockView = view;
	}

	@Override
	public void a(com.d.a.a_2 animator) {

	}

	@Override
	public void b(com.d.a.a_2 animator) {



		// When the hour flip ends, the hour text is set again in 12- or 24-hour form according to
		// the preference.
		clockView.hourState = FlipState.IDLE;
		clockView.hourText = clockView.timeFormat.format(WeatherApplication.getInstance().getLocationRepository().is24HourFormat() ? "%H" : "%I");
		clockView.invalidate();
	}

	@Override
	public void c(com.d.a.a_2 animator) {

	}

	@Override
	public void d(com.d.a.a_2 animator) {

	}
}
