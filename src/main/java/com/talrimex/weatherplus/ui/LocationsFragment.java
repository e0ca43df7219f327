/*
 * Manages the saved locations in a drag-sortable list. The list adapter is filled from the
 * location repository, and the package's listener classes write each change back to the repository
 * and refresh the adapter: reorder on drop, delete after a long press and a confirmation dialog,
 * and open a weather page on tap. The "Add location" menu action swaps in an AddLocationFragment
 * through replaceFragment when a network is available. The weatherCode and tempC arguments are
 * played in the host activity's video and passed on to fragments opened from here.
 */
package com.talrimex.weatherplus.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.obneren.framework.core.views.DragSortListView.DragSortListView;
import com.obneren.framework.core.views.DragSortListView.ListFloatViewManager;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.adapter.LocationListAdapter;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;

/**
 * Fragment for managing locations.
 * Features a dragsortable locations list and ways to adjust it.
 */
public class LocationsFragment extends Fragment{

    /**
     * Toolbar
     */
    private Toolbar toolbar;

    /**
     * When true, the add location fragment is opened once the view is created
     */
    private boolean pendingAdd = false;

    /**
     * The dragsortlistview featuring the locations
     */
    private DragSortListView listView;

    /**
     * Used for the video
     */
    private String weatherCode;

    /**
     * Used for the video
     */
    private int tempC;

    /**
     * Displays all locations
     */
    LocationListAdapter locationsAdapter;



    /**
     * Displays a dialog asking whether the given location should be deleted
     * @param location The location that should be removed by the delete button the dialog holds
     */
    final void showDeleteDialog(WeatherLocation location) {
        // The dialog is titled with the location's name. The positive button removes that
        // location; the negative button does nothing beyond closing the dialog.
        AlertDialog.Builder delete = new AlertDialog.Builder(getActivity());
        delete.setTitle(location.getName());
        delete.setPositiveButton(getResources().getString(R.string.delete), new DeleteLocationListener(this,location));
        delete.setNegativeButton(android.R.string.cancel, new CancelDialogListener(this));
        delete.show();
    }

    /**
     * Transitions to a new fragment, passing on this fragment's arguments when there are locations
     *
     * @param viewGroupId The container to show the new fragment in
     * @param fragment The fragment to be shown
     * @param tag The new fragment tag
     */
    public void replaceFragment(int viewGroupId, Fragment fragment, String tag) {
        try {
            // Arguments are forwarded only when at least one location is listed, so the next
            // fragment's video gets no weather values while the list is empty.
            if (locationsAdapter != null && locationsAdapter.getCount() > 0) {
                fragment.setArguments(getArguments());
            }
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.weatherview_fade_in, R.anim.weatherview_fade_out, R.anim.weatherview_fade_in, R.anim.weatherview_fade_out);
            transaction.replace(viewGroupId, fragment, tag);
            // The transaction is added to the back stack so back, or a popBackStackImmediate call,
            // returns here. executePendingTransactions runs the replacement right away instead of
            // later.
            transaction.addToBackStack(null);
            transaction.hide(this);
            transaction.commit();
            manager.executePendingTransactions();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Show the current weather in the video
     *
     * @param weatherCode The current weathercode
     * @param temperature The current temperature in Celsius
     */
    public void showWeather(String weatherCode, int temperature) {
        ((WeatherPlusActivity) getActivity()).playWeatherVideo(weatherCode, temperature);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Required for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            weatherCode = args.getString("weatherCode");
            tempC = args.getInt("tempC");
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.menu_locationsfragment, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_locations, null);
        toolbar = (Toolbar) view.findViewById(R.id.fragment_locations_toolbar);

        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar =  ((ActionBarActivity) getActivity()).getSupportActionBar();

        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }


        toolbar.setTitle(getResources().getString(R.string.locationSettings));

        // The adapter is built from the repository's current list. The listeners below refresh it
        // after each change.
        locationsAdapter = new LocationListAdapter(getActivity(), R.layout.locations_listitem, WeatherApplication.getInstance().getLocationRepository().getLocations());
        listView = (DragSortListView) view.findViewById(R.id.fragment_locations_dragdroplistview);
        listView.setDropListener(new LocationDropListener(this));
        listView.setOnItemLongClickListener(new LocationLongClickListener(this));
        listView.setOnItemClickListener(new LocationItemClickListener(this));
        listView.setAdapter(locationsAdapter);
        // The dragged row's floating copy is drawn with a background colour of 0, which is fully
        // transparent.
        ListFloatViewManager floatViewManager = new ListFloatViewManager(listView);
        floatViewManager.setBackgroundColor(0);
        listView.setFloatViewManager(floatViewManager);

        // This tints the activity's ad container, which lies outside this fragment's own view,
        // using the black40 colour.
        getActivity().findViewById(R.id.activity_main_adcontainer).setBackgroundColor(getResources().getColor(R.color.black40));

        showWeather(weatherCode, tempC);
        // The flag is cleared before the transition so the add screen is opened only once per set.
        if(pendingAdd) {
            pendingAdd = false;
            replaceFragment(R.id.activity_main_fragment_container, new AddLocationFragment(), "AddLocationsFragment");
        }
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_action_addlocation:
                // Offline, a dialog is shown instead of opening the add screen.
                if (NetworkUtil.isNetworkConnected(getActivity())) {
                    // An AddLocationFragment already registered under this tag is reused;
                    // otherwise a new one is made.
                    AddLocationFragment fragment = (AddLocationFragment) getActivity().getSupportFragmentManager().findFragmentByTag("AddLocationsFragment");
                    if (fragment == null) {
                        fragment = new AddLocationFragment();
                    }
                    replaceFragment(R.id.activity_main_fragment_container, fragment, "AddLocationsFragment");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(getResources().getString(R.string.noInternet));
                    builder.setMessage(getResources().getString(R.string.noLocation));
                    builder.setPositiveButton("OK", null);
                    builder.show();
                }
                return true;

            default:
                // Returning false leaves other menu items to the activity or other fragments.
                return false;
        }
    }
}
