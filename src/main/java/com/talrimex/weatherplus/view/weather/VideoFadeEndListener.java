package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Despite the name, it redraws on every animation frame, not only at the end.
 */
class VideoFadeEndListener implements an {
	final VideoFadeInRunnable parent;

	VideoFadeEndListener(VideoFadeInRunnable parent)
	{
		this.parent = parent;
	}
	@Override
	public void a(ag valueAnimator) {
		parent.parent.videoView.invalidate();


		}


}
