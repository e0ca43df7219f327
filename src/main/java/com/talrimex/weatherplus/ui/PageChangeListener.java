/*
 * Keeps WeatherFragment in step with its ViewPager: on each page selection it moves the page dots,
 * plays the selected location's weather video in the host activity and records the page in
 * currentPage. Scroll callbacks do nothing.
 */
package com.talrimex.weatherplus.ui;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    final WeatherFragment weatherFragment;
    PageChangeListener(WeatherFragment weatherFragment){
        this.weatherFragment=weatherFragment;
    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Updates the dots and plays the selected page's video. The empty check avoids calling
     * getLocationView on an empty adapter.
     */
    @Override
    public void onPageSelected(int pos) {
        weatherFragment.pageControl.setPage(weatherFragment.viewPager.getCurrentItem());

        if (!weatherFragment.adapter.getLocationViews().isEmpty()) {
            weatherFragment.showWeatherInActivity(weatherFragment.adapter.getLocationView(pos).getWeatherCode(),
                    weatherFragment.adapter.getLocationView(pos).getWeatherDescription(),
                    weatherFragment.adapter.getLocationView(pos).getTempC());
        }

        // onCreateView reads currentPage to pick the weather video when the view is rebuilt.
        weatherFragment.currentPage = weatherFragment.viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
