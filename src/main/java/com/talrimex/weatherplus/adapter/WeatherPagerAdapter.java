/*
 * Keeps one WeatherView and one LocationWatcher per location in the application's location
 * repository and serves the views as ViewPager pages. The constructor builds both lists in
 * repository order. updateLocations brings them back in line with the repository by dropping views
 * whose geohash is gone, adding views for new locations and reordering to match, then reschedules
 * weather updates and refreshes the pager. handleBroadcast passes weather broadcasts on to each
 * watcher. Each view is built together with its watcher, and a removal drops both, which keeps the
 * two lists paired.
 */
package com.talrimex.weatherplus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.ui.WeatherFragment;
import com.talrimex.weatherplus.view.weather.WeatherView;

import java.util.ArrayList;

public class WeatherPagerAdapter extends PagerAdapter {

    private ArrayList<LocationWatcher> updaters = new ArrayList<LocationWatcher>();
    private ArrayList<WeatherView> locationViews = new ArrayList<WeatherView>();

    private WeatherFragment listener;

	public WeatherPagerAdapter(WeatherFragment listener) {
		this.listener = listener;

        for ( int i=0; i< WeatherApplication.getInstance().getLocationRepository().getLocations().size(); i++ ) {
            LocationWatcher updater = new LocationWatcher(WeatherApplication.getInstance().getLocationRepository().getLocations().get(i));
            updaters.add(updater);
            locationViews.add(new WeatherView(listener, updater));
        }
	}

    public WeatherView getLocationView(int position) {
        boolean inBounds = position >= 0 && position < locationViews.size();
        // An out-of-range position such as -1 or size() gives null rather than throwing.
        return !inBounds ? null : locationViews.get(position);
    }

    public void updateLocations() {
        ArrayList<String> hashes = new ArrayList<String>();

        // The loop walks backwards so that removing entry i leaves the entries still to be visited
        // in place.
        for ( int i=locationViews.size()-1; i>=0; i-- ) {
            WeatherView view = locationViews.get(i);
            // A view is kept only while the repository still finds a location for its geohash;
            // otherwise the view and its watcher are both dropped.
            if ( WeatherApplication.getInstance().getLocationRepository().findLocation(view.getLocationGeoHash()) == null ) {
                locationViews.remove(view);
                updaters.remove(view.getWeatherUpdater());
            } else {
                hashes.add(view.getLocationGeoHash());
            }
        }

        for ( int i=0; i<WeatherApplication.getInstance().getLocationRepository().getLocations().size(); i++ ) {
            // A location is matched by comparing its getKey with the view geohashes, so these must
            // be the same value or every location would get a second view.
            if ( !hashes.contains(WeatherApplication.getInstance().getLocationRepository().getLocations().get(i).getKey()) ) {
                LocationWatcher updater = new LocationWatcher(WeatherApplication.getInstance().getLocationRepository().getLocations().get(i));
                updaters.add(updater);
                WeatherView view = new WeatherView(listener, updater);
                locationViews.add(view);
                // Recording the new hash means a key listed twice in the repository gets only one
                // view.
                hashes.add(view.getLocationGeoHash());
            }
        }

        // Sort them by their position in locations
        for ( int i=0; i<WeatherApplication.getInstance().getLocationRepository().getLocations().size(); i++ ) {
            WeatherLocation location = WeatherApplication.getInstance().getLocationRepository().getLocations().get(i);
            for ( int j=0; j<locationViews.size(); j++ ) {
                WeatherView view = locationViews.get(j);
                // Moves the view for location i to index i. Views [B, A] with locations [A, B]: at
                // i=0, A is found at 1 and moved to 0, giving [A, B]; at i=1, B is already at 1.
                if ( location.getKey().equals(view.getLocationGeoHash()) ) {
                    WeatherView swap = locationViews.get(j);
                    locationViews.remove(j);
                    locationViews.add(i, swap);
                    break;
                }
            }
        }

        WeatherApplication.getInstance().scheduleWeatherUpdates();

        // Together with POSITION_NONE in getItemPosition, this makes the pager rebuild every page
        // in the new order.
        notifyDataSetChanged();

        for ( WeatherView v : locationViews ) {
            v.updateLayout();
        }
    }

    public void handleBroadcast(Context context, Intent intent) {
        // getAction must be non-null here. Actions are matched with the package name in front, so
        // for package p the first branch needs exactly p.action.WEATHER_UPDATE.
        if ( intent.getAction().equals(context.getPackageName()+".action.WEATHER_UPDATE") ) {
            for ( LocationWatcher u : updaters ) {
                u.notifyChanged(-2, -2);
                u.notifyRefresh(false);
            }
        } else if ( intent.getAction().equals(context.getPackageName()+".action.WEATHER_UPDATE_ANNOUNCE") ) {
            // An announce only calls notifyRefresh(true) on each watcher and skips notifyChanged.
            for ( LocationWatcher u : updaters )
                u.notifyRefresh(true);
        }
    }

    public ArrayList<WeatherView> getLocationViews() {
        return locationViews;
    }

    public boolean hasViews() {
        return !locationViews.isEmpty();
    }

    @Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}

	@Override
	public int getCount() {
		return locationViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A View can have only one parent, so a view still attached from an earlier page is
		// detached before it is added again.
		if (locationViews.get(position).getParent() != null)
			((ViewGroup) locationViews.get(position).getParent()).removeView(locationViews.get(position));
		container.addView(locationViews.get(position));
		return locationViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    @Override
    public int getItemPosition(Object object) {
        // Every page is reported as gone, so each notifyDataSetChanged rebuilds all pages from
        // locationViews.
        return POSITION_NONE;
    }
}
