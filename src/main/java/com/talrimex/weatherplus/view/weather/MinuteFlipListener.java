package com.talrimex.weatherplus.view.weather;

import android.view.animation.BounceInterpolator;

import com.d.a.l;

/**
 * When the first half of a minute flip ends, starts the bottom half: progress runs from 0 to half
 * the card height over 500 ms with a bounce.
 */
class MinuteFlipListener implements com.d.a.b_2 {
	MinuteFlipListener(ClockView clockView) {
		this.clockView = clockView;
	}

	final ClockView clockView;

	@Override
	public void d(com.d.a.a_2 animator) {
	}

	@Override
	public void a(com.d.a.a_2 animator) {
	}

	@Override
	public void c(com.d.a.a_2 animator) {
	}

	@Override
	public void b(com.d.a.a_2 animator) {
		clockView.minuteFlipState = FlipState.FLIPPING_BOTTOM;
		clockView.minuteFlipAnimator = l.a(clockView, "minuteFlipProgress", new float[] { 0, clockView.cardHeight / 2 });
		clockView.minuteFlipAnimator.a(500);
		clockView.minuteFlipAnimator.a(new BounceInterpolator());
		clockView.minuteFlipAnimator.a(new ClockFlipListener(this));
		clockView.minuteFlipAnimator.a(clockView.flipUpdateListener);
		clockView.minuteFlipAnimator.a();
	}
}
