/*
 * Animator update callback that calls invalidate on the details view for each frame, so the view
 * is redrawn throughout the animation.
 */
package com.talrimex.weatherplus.view.weather;

import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

class DetailsUpdateListener implements AnimatorUpdateListener {

	final DetailsView detailsView;

	DetailsUpdateListener(DetailsView view)
	{
		this.detailsView = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		detailsView.invalidate();


	}
}
