/*
 * Pages through a list of WeatherLayout views built elsewhere, one view per page, with the view
 * itself as the page key. The pager adds and removes these views itself.
 */
package com.talrimex.weatherplus.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.weatherplus.view.layout.WeatherLayout;

import java.util.ArrayList;

public class SampleWeatherViewPagerAdapter extends PagerAdapter {
	private ArrayList<WeatherLayout> weatherViews;
	private String tag = "SampleWeatherViewPagerAdapter";

	public SampleWeatherViewPagerAdapter(ArrayList<WeatherLayout> weatherViews) {
		this.weatherViews = weatherViews;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return weatherViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A View can have only one parent and adding it while attached throws
		// IllegalStateException, so it is detached first.
		if (weatherViews.get(position).getParent() != null)
			((ViewGroup) weatherViews.get(position).getParent()).removeView(weatherViews.get(position));
		container.addView(weatherViews.get(position));
		return weatherViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the view itself as the key.
		return view == object;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE marks every page as gone on notifyDataSetChanged, so the pager destroys
		// and re-adds them all.
		return POSITION_NONE;
	}
}
