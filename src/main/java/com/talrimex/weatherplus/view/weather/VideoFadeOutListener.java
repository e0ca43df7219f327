/*
 * When the animation it listens to ends, this asks the video view to schedule the source and index
 * that were captured when the listener was built.
 */
package com.talrimex.weatherplus.view.weather;

class VideoFadeOutListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {


	final WeatherVideoView videoView;
	final String source;
	final int index;
	VideoFadeOutListener(WeatherVideoView weatherVideoView, String source, int index)
	{
		this.videoView = weatherVideoView;
		this.source = source;
		this.index = index;
	}

	@Override
	public void onAnimationEnd(com.nineoldandroids.animation.Animator animator) {
		videoView.scheduleVideo(source,index);
	}
}
