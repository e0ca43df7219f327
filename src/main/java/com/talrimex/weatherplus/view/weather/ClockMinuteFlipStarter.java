package com.talrimex.weatherplus.view.weather;

import android.view.animation.BounceInterpolator;

class ClockMinuteFlipStarter implements com.d.a.b_2 {

	final ClockView clockView;

	ClockMinuteFlipStarter(ClockView clockView)
	{
		this.clockView = clockView;
	}

	@Override
	public void a(com.d.a.a_2 a_2) {

	}

	@Override
	public void b(com.d.a.a_2 a_2) {
		// As the top half finishes, the bottom half starts to fall. Its progress runs from 0 to
		// half the clock height over 500 ms with a bounce at the end.
		clockView.minuteState = FlipState.FLIPPING_BOTTOM;
		clockView.minuteBottomAnimator = com.d.a.l.a(clockView, "minuteFlipProgress", new float[]{0,clockView.clockHeight/2});
		clockView.minuteBottomAnimator.a(500L);
		clockView.minuteBottomAnimator.a(new BounceInterpolator());
		clockView.minuteBottomAnimator.a(new MinuteFlipUpdateListener(this));
		clockView.minuteBottomAnimator.a(clockView.flipListener);
		clockView.minuteBottomAnimator.a();

	}

	@Override
	public void c(com.d.a.a_2 a_2) {

	}

	@Override
	public void d(com.d.a.a_2 a_2) {

	}
}
