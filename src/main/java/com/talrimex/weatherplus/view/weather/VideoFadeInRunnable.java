/*
 * Fades the black overlay on the video from fully opaque down to the user's background level over
 * 250 ms, redrawing the video view on each frame.
 */
package com.talrimex.weatherplus.view.weather;

import com.talrimex.weatherplus.application.WeatherApplication;

class VideoFadeInRunnable implements Runnable {

	final VideoPreparedListener parent;

	VideoFadeInRunnable(VideoPreparedListener listener)
	{
		this.parent = listener;
	}
	@Override
	public void run()
	{

		// The target alpha is 255 minus twice the background setting, so a setting of 50 gives an
		// end alpha of 155.
		parent.videoView.dimAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(parent.videoView.blackPaint,"alpha", new int[]{255,255-(WeatherApplication.getInstance().getLocationRepository().getBackground()*2)});
		parent.videoView.dimAnimator.setDuration(250L);
		parent.videoView.dimAnimator.addUpdateListener(new VideoFadeInUpdateListener(this));
		parent.videoView.dimAnimator.start();
	}
}
