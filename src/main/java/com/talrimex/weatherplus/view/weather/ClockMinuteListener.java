package com.talrimex.weatherplus.view.weather;

class ClockMinuteListener implements com.d.a.b_2 {

	final ClockView clockView;

	ClockMinuteListener(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void a(com.d.a.a_2 a_2) {

	}

	@Override
	public void b(com.d.a.a_2 a_2) {
		clockView.minuteState = FlipState.IDLE;
		// The formatted "%M" result is itself used as a format pattern, so the text is formatted
		// twice.
		clockView.minuteText = clockView.timeFormat.format(clockView.timeFormat.format("%M"));
		clockView.invalidate();
	}

	@Override
	public void c(com.d.a.a_2 a_2) {

	}

	@Override
	public void d(com.d.a.a_2 a_2) {

	}
}
