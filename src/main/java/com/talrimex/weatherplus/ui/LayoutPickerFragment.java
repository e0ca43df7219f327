/*
 * Shows every layout as a preview in a horizontally scrolling pager and lets the user pick one.
 * Each preview renders the same location: either the repository entry chosen by the
 * "weatherLocation" argument or a fixed default. Pages are built in LayoutMode order, and the
 * pager starts on the layout currently stored in the repository. LayoutPageChangeListener keeps
 * the name label in step with the page, and LayoutClickListener saves the clicked layout.
 */
package com.talrimex.weatherplus.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.adapter.SampleWeatherViewPagerAdapter;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.settings.LayoutMode;
import com.talrimex.weatherplus.view.layout.WeatherLayout;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * This fragment allows for picking a layout
 */
public class LayoutPickerFragment extends Fragment {

    /**
     * The adapter shows the different layouts in a viewpager
     */
    private SampleWeatherViewPagerAdapter layoutAdapter;

    /**
     * viewpager containing a scrolling preview of the layouts
     */
    ViewPager viewPager;

    /**
     * the layoutname is determined by the position of the layout
     */
    TextView layoutNameView;

    /**
     * Location shown in the layout previews
     */
    private LocationWatcher locationWeather;
    /**
     * Weathercode that will be passed on to the weather video
     */
    private String weatherCode;

    /**
     * Temperature for the current weather
     */
    private int tempC;

    public void showWeather(String weatherCode, int temperature) {
        ((WeatherPlusActivity) getActivity()).playWeatherVideo(weatherCode, temperature);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {

            // The "weatherLocation" argument is an index into the repository's location list and
            // must be within its range.
            locationWeather = new LocationWatcher(WeatherApplication.getInstance().getLocationRepository().getLocations().get(args.getInt("weatherLocation")));
            weatherCode = args.getString("weatherCode");
            tempC = args.getInt("tempC");

        } else {
            // Without arguments, a fixed location is used for the previews and the video fields
            // stay unset.
            locationWeather = new LocationWatcher(
                    new WeatherLocation(105368361, "Los Angeles", "United States", "California", TimeZone.getTimeZone("America/Los_Angeles"),
                            34.05223465, -118.243682861, 0L));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_layouts, null);
        int currentLayoutPosition;
        layoutNameView = (TextView) view.findViewById(R.id.fragment_layouts_layoutname);
        viewPager = (ViewPager) view.findViewById(R.id.fragment_layouts_viewpager);
        ArrayList<WeatherLayout> layoutViews = new ArrayList<>();
        // One preview is made per entry of layoutStrings, indexing LayoutMode by the same
        // position, so the array must not be longer than the enum.
        for (int i = 0; i < getResources().getStringArray(R.array.layoutStrings).length; i++) {
            layoutViews.add(new WeatherLayout(locationWeather, LayoutMode.values()[i]));
            layoutViews.get(i).setOnClickListener(new LayoutClickListener(this));

        }
        layoutAdapter = new SampleWeatherViewPagerAdapter(layoutViews);
        viewPager.setAdapter(layoutAdapter);
        viewPager.setClipToPadding(false);
        // Side padding, together with setClipToPadding(false), lets the neighbouring pages peek in
        // at the edges. For example, a 1080-pixel-wide screen gives a padding of 140 and a page
        // margin of 64.
        int padding = (int) (getResources().getDisplayMetrics().widthPixels * 0.13f);
        int margin = (int) (getResources().getDisplayMetrics().widthPixels * 0.06f);
        viewPager.setPadding(padding, 0, padding, 0);
        viewPager.setPageMargin(margin);
        viewPager.setOnPageChangeListener(new LayoutPageChangeListener(this));
        // If no mode matches the stored layout, the pager stays on the first page.
        currentLayoutPosition = 0;
        for (int i = 0; i < LayoutMode.values().length; i++) {
            if (LayoutMode.values()[i] == WeatherApplication.getInstance().getLocationRepository().getLayout()) {
                currentLayoutPosition = i;
            }
        }
        viewPager.setCurrentItem(currentLayoutPosition);
        layoutNameView.setText(getResources().getStringArray(R.array.layoutStrings)[currentLayoutPosition]);
        // The host activity must be a WeatherPlusActivity for this call.
        showWeather(weatherCode, tempC);


        return view;


    }


}
