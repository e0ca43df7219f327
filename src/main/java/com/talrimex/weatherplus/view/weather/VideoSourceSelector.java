/*
 * Picks a video for the pending weather code. It reads that code's array of candidate ids, with an
 * "h" prefix when the HD pack is present, and tries random candidates until one is accepted. It
 * then loads that video, or only re-runs the dim if the video is already current.
 */
package com.talrimex.weatherplus.view.weather;

import com.talrimex.weatherplus.application.WeatherApplication;

class VideoSourceSelector implements Runnable {

	final WeatherVideoView videoView;

	VideoSourceSelector(WeatherVideoView weatherVideoView)
	{
		this.videoView = weatherVideoView;
	}

	@Override
	public void run() {

		// The no-forecast codes d999 and n999 both use the d000 list.
		if(videoView.pendingVideoName.equals("d999") || videoView.pendingVideoName.equals("n999")) {

			videoView.pendingVideoName = "d000";
		}


		int[] videoRange = videoView.getResources().getIntArray(videoView.getResources().getIdentifier((WeatherApplication.getInstance().hasHdVideoPack()?"h":"") + videoView.pendingVideoName, "array",videoView.getContext().getPackageName()));
		int selectedVideoId = 0;
		/* keep picking until a video has been chosen */
		while(selectedVideoId == 0)
		{
			// This gives a uniform index from 0 to length - 1; with 4 entries and a random value
			// of 0.6, floor(3.4) - 1 gives 2.
			int index = (int) Math.floor((1+Math.random()*videoRange.length)) - 1;
			int videoRangeId =  videoView.getResources().getIdentifier("v"+String.valueOf(videoRange[index]), "array", videoView.getContext().getPackageName());
			// A candidate that has its own "v" array is accepted only when pendingVideoId lies
			// strictly between that array's first two values; a candidate without one is accepted
			// at once.
			if(videoRangeId>0)
			{
				int[] range = videoView.getResources().getIntArray(videoRangeId);


				if(videoView.pendingVideoId > range[0] && videoView.pendingVideoId < range[1])
				{
					selectedVideoId = videoRange[index];

				}
			}
			else
			{
				selectedVideoId = videoRange[index];
			}

		}
		if (videoView.currentVideoId != selectedVideoId) {
			   /* only animate if the video is new */
			videoView.setupMediaPlayerWithSource(selectedVideoId);
		} else {
			videoView.animateDim();
		}
	}
}
