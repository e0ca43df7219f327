/*
 * Absorbs every media player error: returning true marks the error as handled, so the player's
 * OnCompletionListener is not called.
 */
package com.talrimex.weatherplus.view.weather;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

	final WeatherVideoView videoView;

	VideoErrorListener(WeatherVideoView videoView)
	{
		this.videoView = videoView;
	}
	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		return true;

	}
}
