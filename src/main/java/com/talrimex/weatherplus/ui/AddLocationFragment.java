/*
 * Lets the user search for a place and add one of the results to the stored locations. Typing
 * three or more characters in the search field starts a search through WeatherManager, with this
 * fragment as the listener. The results come back in onLocationsLoaded, which fills the list,
 * hides the progress bar and shows or cancels a "no results" toast. Clicking a result stores it in
 * the location repository, asks WeatherService for a weather update and pops this fragment off the
 * back stack. The weatherCode and tempC arguments read in onCreate are handed to the hosting
 * WeatherPlusActivity's video once the view exists.
 */
package com.talrimex.weatherplus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.obneren.framework.core.request.NetworkUtil;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.adapter.LocationListAdapter;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.weather.WeatherManager;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.listener.LocationsListener;
import com.talrimex.weatherplus.service.WeatherService;

import java.util.ArrayList;

/**
 * Fragment for adding a location.
 * Features a searchbar, a list of results and a window showing weather.
 */
public class AddLocationFragment extends Fragment implements TextWatcher, AdapterView.OnItemClickListener, LocationsListener {


    /**
     * Search field
     */
    private EditText searchField;

    /**
     * ToolBar
     */
    private Toolbar toolbar;

    /**
     * List of results
     */
    private ListView resultList;

    /**
     * Toast that appears when no results can be found for a search
     */
    private Toast toast;

    /**
     * Progressbar that spins when searching
     */
    private ProgressBar progressBar;

    /**
     * Weathercode that will be passed on to the weather video
     */
    private String weatherCode;

    /**
     * Temperature for the current weather
     */
    private int tempC;


    /**
     * Package-private so HideKeyboardEditorListener can call it. The focus check is needed because
     * the window token comes from the focused view; with nothing focused there is no token to
     * pass.
     */
    final void hideKeyboard() {
        if (getActivity().getCurrentFocus() != null) {
            ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Focus is moved to the search field first so the soft input opens for that field.
     */
    private void showKeyboard() {
        searchField.requestFocus();
        ((InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(searchField, 0);
    }

    /**
     * Shows a dialog if there is no internet connection detected
     */
    public void showNoInternetDialog() {
        // The dialog only appears when NetworkUtil reports no connection; otherwise nothing is
        // shown.
        if (!NetworkUtil.isNetworkConnected(getActivity())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.noInternet));
            builder.setMessage(getResources().getString(R.string.noLocation));
            builder.setPositiveButton("OK", null);
            builder.show();
        }
    }

    /**
     * Passes on the weather code and temperature so the video and status bar can show
     * them in response
     *
     * @param weatherCode The weathercode that should be shown
     * @param temperature The temperature to be shown
     */
    public void showWeather(String weatherCode, int temperature) {
        ((WeatherPlusActivity) getActivity()).playWeatherVideo(weatherCode, temperature);
    }

    /**
     * Left empty; searching is driven only by onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable editable) {


    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    /**
     * The options menu is enabled here, and the video arguments are read when present; without
     * arguments weatherCode stays null and tempC stays 0.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            weatherCode = args.getString("weatherCode");
            tempC = args.getInt("tempC");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {

        View view = inflater.inflate(R.layout.fragment_addlocation, null);
        toolbar = (Toolbar) view.findViewById(R.id.fragment_addlocation_toolbar);

        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        // setSupportActionBar must run first so the toolbar becomes the action bar that the up
        // button is enabled on.
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(getResources().getString(R.string.locationSettings));
        searchField = (EditText) view.findViewById(R.id.fragment_addlocation_searchfield);
        searchField.addTextChangedListener(this);
        // Pressing the keyboard's action button hides the keyboard; the listener returns false, so
        // the default action still runs.
        searchField.setOnEditorActionListener(new HideKeyboardEditorListener(this));
        progressBar = (ProgressBar) view.findViewById(R.id.fragment_addlocation_progressbar);
        // The spinner is only shown while a search is running: onTextChanged turns it on and
        // onLocationsLoaded turns it off.
        progressBar.setVisibility(View.INVISIBLE);
        resultList = (ListView) view.findViewById(R.id.fragment_addlocation_list);
        resultList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        resultList.setOnItemClickListener(this);
        // This relies on the host activity being a WeatherPlusActivity; the cast fails for any
        // other host.
        showWeather(weatherCode, tempC);
        showNoInternetDialog();

        return view;

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Hides the keyboard when the fragment leaves its activity, so it does not stay open over
        // the previous screen.
        hideKeyboard();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View item, int index, long id) {
        hideKeyboard();
        // Adds the clicked result to the repository and fetches its weather, then pops this
        // fragment so the previous screen shows again.
        WeatherApplication.getInstance().getLocationRepository().addLocation((WeatherLocation) resultList.getAdapter().getItem(index));
        // The action string is the package name plus ".action.WEATHER_UPDATE_REQUEST", so the
        // service fetches weather for the newly added location.
        Intent updateIntent = new Intent(getActivity(), WeatherService.class);
        updateIntent.setAction(getActivity().getPackageName() + ".action.WEATHER_UPDATE_REQUEST");
        getActivity().startService(updateIntent);
        // The location is stored and the update requested before the fragment is popped, so the
        // previous screen already sees the new entry.
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onLocationsLoaded(ArrayList<WeatherLocation> locations) {
        // A null result leaves the current list untouched, but the progress bar is still hidden
        // below.
        if (locations != null) {
            resultList.setAdapter(new LocationListAdapter(WeatherApplication.getInstance().getApplicationContext(), R.layout.locations_listitem, locations));
            // The toast is created lazily, only once, and only while the fragment is attached,
            // because it needs the activity as its context.
            if (toast == null && getActivity() != null) {
                toast = Toast.makeText(getActivity(), R.string.alertNoLocationTitle, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
            }
            // An empty list shows the toast. Any non-empty result cancels a toast that may still
            // be showing from an earlier empty search.
            if (locations.size() == 0 && toast != null) {
                toast.show();
            } else if (toast != null) {
                toast.cancel();
            }
        }

        // This runs for every callback, including a null result, so the spinner never stays on
        // after a response.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The search needs at least three characters; for example, "Par" triggers a search but
        // "Pa" does not. Each further keystroke starts a new search.
        if (charSequence.length() > 2) {
            WeatherManager.getInstance().searchLocations(getActivity(), this, charSequence.toString());
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        ActionBar actionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The keyboard is opened as soon as the view exists, so the user can type straight away.
        showKeyboard();


    }


}
