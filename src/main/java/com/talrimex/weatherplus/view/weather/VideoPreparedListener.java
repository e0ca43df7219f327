/*
 * Starts a prepared video looping and keeps the screen on if auto-lock is disabled. It then stops
 * any running dim animation and, after 300 ms, posts the fade-in.
 */
package com.talrimex.weatherplus.view.weather;

import android.media.MediaPlayer;

import com.talrimex.weatherplus.application.WeatherApplication;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final WeatherVideoView videoView;

	VideoPreparedListener(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {

		mediaPlayer.setLooping(true);
		mediaPlayer.setScreenOnWhilePlaying(WeatherApplication.getInstance().getLocationRepository().isAutoLockDisabled());
		mediaPlayer.start();
        /* only stop the animation if the media is ready to be displayed */
		if(videoView.dimAnimator!=null && videoView.dimAnimator.isRunning())
		{
			// Listeners are removed before cancel() because cancel also calls onAnimationEnd on
			// them; this way no end callback runs for the interrupted dim.
			videoView.dimAnimator.removeAllListeners();
			videoView.dimAnimator.cancel();
		}
		videoView.postDelayed(new VideoFadeInRunnable(this), 300L);
	}
}
