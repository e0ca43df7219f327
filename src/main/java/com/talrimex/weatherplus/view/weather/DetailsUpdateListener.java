package com.talrimex.weatherplus.view.weather;

import com.d.a.ag;
import com.d.a.an;

/**
 * Redraws the details panel on each animation frame.
 */
class DetailsUpdateListener implements an {

	final DetailsView detailsView;

	DetailsUpdateListener(DetailsView view)
	{
		this.detailsView = view;
	}

	@Override
	public void a(ag clockFlipListener) {
		detailsView.invalidate();


	}
}
