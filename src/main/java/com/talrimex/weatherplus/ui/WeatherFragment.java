/*
 * Main weather screen: a ViewPager shows one WeatherView per stored location through a
 * WeatherPagerAdapter, page dots follow the pager, and the selected page's weather code and
 * temperature go to the host activity to play a video. A touch shows the toolbar and
 * HideToolbarTask hides it 2500 ms later on the main-thread handler. A Timer runs RefreshTimerTask
 * at each whole minute, and the fragment listens to the location repository, reloading pages on
 * data changes and asking WeatherService for an update when the update rate changes. Menu items
 * replace it with the locations, layout or settings screen and pass the current page's weather in
 * the arguments.
 */
package com.talrimex.weatherplus.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.obneren.framework.core.request.NetworkUtil;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.adapter.WeatherPagerAdapter;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.listener.DataChangeListener;
import com.talrimex.weatherplus.listener.TimeListener;
import com.talrimex.weatherplus.service.WeatherService;
import com.talrimex.weatherplus.view.weather.PageControlView;
import com.talrimex.weatherplus.view.weather.WeatherView;

import java.util.ArrayList;
import java.util.Timer;

public class WeatherFragment extends Fragment
        implements DataChangeListener {
    /**
     * Null until onCreateView finds the app ready or refreshWeatherView runs, so callers check it.
     */
    WeatherPagerAdapter adapter;
    ViewPager viewPager;
    PageControlView pageControl;
    private Timer updateTimer;
    private RefreshTimerTask updateTask;
    private Toolbar toolbar;
    /**
     * Time listeners notified by TimeTickTask.
     */
    ArrayList<TimeListener> listeners = new ArrayList<TimeListener>();
    final Handler handler = new Handler();
    final TimeTickTask timeTickTask = new TimeTickTask(this);
    /**
     * The last page selected, written by PageChangeListener and read in onCreateView to pick the
     * video when the view is rebuilt.
     */
    int currentPage;
    /**
     * Main-looper handler for the toolbar hide task, so the hide runs on the UI thread.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper());
    HideToolbarTask hideToolbarTask = new HideToolbarTask(this);
    private View clickView;
    /**
     * The update rate last seen from the repository; onDataChanged compares against it to detect a
     * change.
     */
    private int lastUpdateRate;
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    private void bindViews(View view) {
        toolbar =
                (Toolbar) view.findViewById(R.id.fragment_weather_toolbar);
        viewPager =
                (ViewPager) view.findViewById(R.id.fragment_weather_viewpager);
        pageControl =
                (PageControlView) view.findViewById(R.id.fragment_weather_pagecontrolview);
        clickView =
                view.findViewById(R.id.fragment_weather_clickview);
    }

    private void createPageAdapter() {
        adapter = new WeatherPagerAdapter(this);
    }

    /**
     * Locations are loaded into the adapter before it is attached, so the pager starts with the
     * current pages; the touch listener is set even when there is no adapter.
     */
    private void setupPager() {
        if (adapter != null) {
            adapter.updateLocations();
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(pageChangeListener);
        }
        clickView.setOnTouchListener(new ToolbarTouchListener(this));
    }

    private void updatePageControl() {
        // The guard skips the dots while the adapter is missing or empty; the second argument
        // marks the current page.
        if (adapter != null && adapter.hasViews()) {
            pageControl.setPageCount(adapter.getLocationViews().size(), viewPager.getCurrentItem());
        }
    }



    /**
     * Takes the action bar back with up navigation off and queues a hide 2500 ms later.
     */
    private void showToolbarAutoHide() {
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar =
                (((ActionBarActivity) getActivity()).getSupportActionBar());
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
        uiHandler.postDelayed(
                hideToolbarTask, 2500);
    }

    final void showToolbar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    final void hideToolbar(){
        toolbar.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the adapter from scratch, then plays the video of the current page if there is one.
     */
    public void refreshWeatherView() {
        showToolbarAutoHide();
        createPageAdapter();
        updatePageControl();
        setupPager();
        if (adapter.getCount() > 0) {
            WeatherView view =
                    adapter.getLocationView(viewPager.getCurrentItem());
            if (view != null) {
                showWeatherInActivity(view.getWeatherCode(), view.getWeatherDescription(), view.getTempC());
            }
        }
    }

    public boolean isCurrentPage(WeatherView view) {
        // Compares by identity, so only the exact view instance at the current index matches.
        return adapter.getLocationView(viewPager.getCurrentItem()) == view;
    }

    public void setCurrentPage(int page) {
        // viewPager is null before onCreateView; the true argument scrolls smoothly to the page.
        if (viewPager != null) {
            viewPager.setCurrentItem(page, true);
        }
    }

    public void navigateToFragment(int layoutId, Fragment fragment, String tag) {
        // An IllegalStateException from the transaction, such as a commit after state is saved, is
        // caught and the navigation is dropped.
        try {
            // Cancels the pending hide so it does not fire while this fragment is hidden.
            uiHandler.removeCallbacks(hideToolbarTask);
            FragmentManager fragmentManager =
                    getActivity().getSupportFragmentManager();
            FragmentTransaction transaction =
                    fragmentManager.beginTransaction();
            if (fragment instanceof LayoutPickerFragment) {
                transaction.setCustomAnimations(R.anim.weatherplus_slide_in_top, R.anim.weatherplus_slide_out_bottom,
                        R.anim.weatherplus_slide_in_bottom, R.anim.weatherplus_slide_out_top);
            } else {
                transaction.setCustomAnimations(R.anim.weatherview_fade_in, R.anim.weatherview_fade_out,
                        R.anim.weatherview_fade_in, R.anim.weatherview_fade_out);
            }
            // Arguments carry the page index and its weather, and SettingsFragment.onCreate reads
            // "weatherCode" and "tempC"; with no pages the new fragment gets no arguments.
            if (adapter != null && adapter.getCount() > 0) {
                Bundle args = new Bundle();
                WeatherView view =
                        adapter.getLocationView(viewPager.getCurrentItem());
                args.putInt("weatherLocation", viewPager.getCurrentItem());
                args.putString("weatherCode", view.getWeatherCode());
                args.putInt("tempC", view.getTempC());

                fragment.setArguments(args);
            }
            // Replacing, adding to the back stack and hiding this fragment lets Back return here;
            // executePendingTransactions applies the change at once.
            transaction.replace(layoutId, fragment, tag);
            transaction.addToBackStack(null);
            transaction.hide(this);
            transaction.commit();
            fragmentManager.executePendingTransactions();
        } catch (IllegalStateException ex) {

        }
    }

    public void forwardBroadcast(Context context, Intent intent) {
        // Broadcasts are ignored until an adapter exists.
        if (adapter != null) {
            adapter.handleBroadcast(context, intent);
        }
    }


    public void addTimeListener(TimeListener listener) {
        // There is no duplicate check, so a listener added twice is told the time twice per tick.
        this.listeners.add(listener);
    }

    /**
     * The cast needs a WeatherPlusActivity host, and the code and temperature select the video.
     */
    public void showWeatherInActivity(String weatherCode, String weatherDescription, int tempC) {
        ((WeatherPlusActivity) getActivity()).playWeatherVideo(weatherCode, tempC);
    }


    @Override
    public void onDataChanged() {
        if (adapter != null) {
            adapter.updateLocations();
            updatePageControl();
        }
        // A changed rate is recorded and a WEATHER_UPDATE_REQUEST action, prefixed with the
        // package name, is sent to WeatherService; later calls that see the same rate start
        // nothing.
        if (WeatherApplication.getInstance().getLocationRepository().getUpdateRate() != lastUpdateRate) {
            lastUpdateRate = WeatherApplication.getInstance().getLocationRepository().getUpdateRate();
            Intent updateIntent = new Intent(getActivity(), WeatherService.class);
            updateIntent.setAction(getActivity().getPackageName() + ".action.WEATHER_UPDATE_REQUEST");
            getActivity().startService(updateIntent);
        }
    }


    @Override
    public void onCreate(
            Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        lastUpdateRate = WeatherApplication.getInstance().getLocationRepository().getUpdateRate();

        // The first delay runs to the next whole minute: with currentTimeMillis % 60000 = 15000
        // the delay is 45000, and runs then repeat every 60000 ms.
        updateTimer = new Timer("UPDATE_TIMER");
        updateTask = new RefreshTimerTask(this);
        updateTimer.scheduleAtFixedRate(updateTask,
                (60000 -
                        (System.currentTimeMillis() % 60000)),
                60000);
        // Registered here and removed in onDestroy.
        WeatherApplication.getInstance().getLocationRepository().
                addListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_weatherplusfragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Views are bound first, since pager setup and the toolbar need them.
        View view = View.inflate(getActivity(), R.layout.fragment_weather, null);
        bindViews(view);

        // only set up the pager once the application is ready
        if (WeatherApplication.getInstance().isAppReady()) {
            showToolbarAutoHide();
            // The adapter survives view rebuilds, so an existing one is reused and only reloaded
            // in setupPager.
            if (adapter == null) {
                createPageAdapter();
            }
            updatePageControl();

            setupPager();
            // With no stored locations, the alert blames the missing network connection when
            // offline and otherwise asks for a location.
            if (WeatherApplication.getInstance().getLocationRepository().getLocations().size() == 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                if (!NetworkUtil.isNetworkConnected(getActivity())) {
                    builder.setTitle(getResources().getString(R.string.noInternet));
                    builder.setMessage(getResources().getString(R.string.noWeather));
                } else {
                    builder.setTitle(getResources().getString(R.string.alertNoLocationTitle));
                    builder.setMessage(getResources().getString(R.string.alertNoLocationMessage));
                }
                builder.show();
            }
            // currentPage holds the page from before the view was rebuilt; a null view skips the
            // video.
            WeatherView weatherView =
                    adapter.getLocationView(currentPage);
            if (weatherView != null) {
                showWeatherInActivity(weatherView.getWeatherCode(), weatherView.getWeatherDescription(), weatherView.getTempC());
            }
        }
        // Clears the ad container background that SettingsFragment darkens; 0 is fully
        // transparent.
        getActivity().findViewById(R.id.
                activity_main_adcontainer).
                setBackgroundColor(0);
        return view;
    }

    @Override
    public void onDestroy() {
        WeatherApplication.getInstance().getLocationRepository().
                removeListener(this);
        // Stops the minute timer along with the listener so neither outlives the fragment.
        updateTimer.cancel();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Unknown item ids return false so other handlers may take them.
        boolean result = false;
        switch (item.getItemId()) {
            case R.id.menu_action_locations: {
                // A fragment found by its tag is reused so its state carries over.
                LocationsFragment fragment =
                        (LocationsFragment) getActivity().
                                getSupportFragmentManager().
                                findFragmentByTag("LocationsFragment");
                if (fragment == null) {
                    fragment = new LocationsFragment();
                }
                navigateToFragment(R.id.activity_main_fragment_container, fragment, "LocationsFragment");
                result = true;
                break;
            }
            case R.id.menu_action_layouts: {
                LayoutPickerFragment layoutFragment =
                        (LayoutPickerFragment) getActivity().
                                getSupportFragmentManager().
                                findFragmentByTag("LayoutsFragment");
                if (layoutFragment == null) {
                    layoutFragment = new LayoutPickerFragment();
                }
                navigateToFragment(R.id.activity_main_fragment_container, layoutFragment, "LayoutsFragment");
                result = true;
                break;
            }

            case R.id.menu_action_settings: {
                SettingsFragment settingsFragment = (SettingsFragment)
                        getActivity().
                                getSupportFragmentManager().
                                findFragmentByTag("SettingsFragment");
                if (settingsFragment == null) {
                    settingsFragment = new SettingsFragment();
                }
                navigateToFragment(R.id.activity_main_fragment_container,
                        new SettingsFragment(), "SettingsFragment");
                result = true;
                break;
            }
        }
        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes any pending time tick while paused.
        handler.removeCallbacks(timeTickTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume replaces the task on the timer, so one task ticks however often the screen
        // resumes.
        if (updateTimer == null) {
            updateTimer = new Timer("UPDATE_TIMER");
        }
        updateTask.cancel();
        updateTask = new RefreshTimerTask(this);
        // Uses the same whole-minute alignment as onCreate.
        updateTimer.scheduleAtFixedRate(updateTask,
                (60000 -
                        (System.currentTimeMillis() % 60000)),
                60000);
    }
}
