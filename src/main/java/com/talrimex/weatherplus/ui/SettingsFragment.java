/*
 * Settings screen built from the preference XML: it shows each list preference's stored value as
 * its summary, and while resumed it copies every shared-preference change into AppSettings and
 * refreshes it. It also drives the HD video pack entry, whose click listener and title switch
 * between purchase, download and delete states. Downloads run in a DownloadProgressDialog targeted
 * at this fragment with request code 0, and a RESULT_OK result is passed to the host through
 * SettingsCallbacks. The host must be a WeatherPlusActivity, an ActionBarActivity and a
 * SettingsCallbacks, and the screen plays the weather video it was opened with.
 */
package com.talrimex.weatherplus.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.a.PreferenceFragment;
import com.obneren.framework.core.device.AppChecks;
import com.obneren.framework.core.device.AppStoreDetector;
import com.obneren.framework.core.purchase.Sku;
import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.download.DownloadProgressDialog;
import com.talrimex.weatherplus.download.VideoPackDownloadTask;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.view.preference.SeekBarPreference;

public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Shared no-op callbacks used before attach and after detach, so calls through callbacks never
     * hit null.
     */
    private static SettingsCallbacks EMPTY_CALLBACKS = new EmptySettingsCallbacks();
    /**
     * here is where we stash the callbacks so we receive events
     */
    private SettingsCallbacks callbacks = EMPTY_CALLBACKS;
    /**
     * Settings store taken from the application's location repository; onSharedPreferenceChanged
     * writes into it.
     */
    private AppSettings appSettings;
    /**
     * weatherCode and tempC come from the fragment arguments; without arguments they stay null and
     * 0 and are still passed to applyWeatherSelection.
     */
    private String weatherCode;
    private int tempC;

    private Toolbar toolbar;

    private ListPreference temperatureUnitPref;
    private ListPreference distanceUnitPref;
    /**
     * Package-private so the click listeners can retitle it and swap its listener; it is assigned
     * only in onCreateView, so it is null before that.
     */
    Preference hdVideoPref;
    private ListPreference updateRatePref;
    private SeekBarPreference foregroundPref,
    backgroundPref;
    /**
     * Captured in onCreate; startDownloadTask shows the progress dialog through it, so downloads
     * need onCreate to have run.
     */
    private FragmentManager fragmentManager;

    /**
     * The negative button has no listener and just dismisses the dialog; only the positive button
     * reaches DeleteConfirmListener, which deletes the pack.
     */
    final void confirmDeleteHdVideos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.deleteHDvideosConfirmDialogMessage);
        builder.setPositiveButton(getResources().getString(android.R.string.yes), new DeleteConfirmListener(this));
        builder.setNegativeButton(getResources().getString(android.R.string.no), null);
        builder.create().show();
    }

    /**
     * Fills the summaries of the list and seek-bar preferences from stored values; it needs the
     * hierarchy added by addPreferencesFromResource and keeps the preference fields that
     * onSharedPreferenceChanged updates later.
     */
    private void loadPreferenceSummaries() {
        int i;
        SharedPreferences prefs =
                getPreferenceManager().getSharedPreferences();

        temperatureUnitPref = (ListPreference) getPreferenceManager().
                findPreference("temperatureUnit");
        String[] tempUnitValues =
                getResources().getStringArray(R.array.tempUnitValues);
        // The values and display arrays are parallel: the index of the stored value picks the
        // label, so a value equal to tempUnitValues[1] shows temperatureUnitStrings[1]. With no
        // match the summary keeps whatever the XML gave it, and arrays of different length can
        // give a wrong label or an out-of-bounds error.
        for (i = 0; i < tempUnitValues.length; i++) {
            if (prefs.getString("temperatureUnit", "Celsius").
                    equals(tempUnitValues[i])) {
                temperatureUnitPref.setSummary(
                        getResources().getStringArray(R.array.temperatureUnitStrings)[i]);
                break;
            }
        }

        distanceUnitPref = (ListPreference) getPreferenceManager().
                findPreference("distanceUnit");
        String[] distUnitValues =
                getResources().getStringArray(R.array.distUnitValues);
        for (i = 0; i < distUnitValues.length; i++) {
            if (prefs.getString("distanceUnit", "Kilometers").
                    equals(distUnitValues[i])) {
                distanceUnitPref.setSummary(
                        getResources().getStringArray(R.array.distanceUnitStrings)[i]);
                break;
            }
        }

        updateRatePref = (ListPreference) getPreferenceManager().
                findPreference("updateRate");
        String[] updateRateValues =
                getResources().getStringArray(R.array.updateRateValues);
        for (i = 0; i < updateRateValues.length; i++) {
            // The summary falls back to "3600000" here, while onSharedPreferenceChanged applies
            // "10800000" to AppSettings when the key is unset.
            if (prefs.getString("updateRate", "3600000").
                    equals(updateRateValues[i])) {
                updateRatePref.setSummary(
                        getResources().getStringArray(R.array.updateRateStrings)[i]);
                break;
            }
        }
        foregroundPref = (SeekBarPreference) getPreferenceManager().
                findPreference("foreground");
        // Seek-bar values are shown as a percentage, so a stored 75 becomes "75%" and an unset
        // value shows "100%".
        foregroundPref.setSummary(prefs.getInt("foreground", 100) + "%");
        backgroundPref = (SeekBarPreference) getPreferenceManager().
                findPreference("background");
        backgroundPref.setSummary(prefs.getInt("background", 100) + "%");
    }

    /**
     * Casts the host to WeatherPlusActivity to play the video; any other host throws
     * ClassCastException.
     */
    public void applyWeatherSelection(String weatherCode, int tempC) {
        ((WeatherPlusActivity) getActivity()).playWeatherVideo(weatherCode, tempC);
    }

    /**
     * Attaches the task before showing, and targets this fragment with request code 0 so its
     * result comes back through onActivityResult; the "task" tag lets onCreate find the dialog
     * again after recreation.
     */
    public void startDownloadTask(){
        VideoPackDownloadTask task=new VideoPackDownloadTask();
        DownloadProgressDialog progressDialog=new DownloadProgressDialog();
        progressDialog.attachTask(task);
        progressDialog.setTargetFragment(this,0);
        progressDialog.show(fragmentManager, "task");
    }

    /**
     * The null check covers calls before onCreateView has assigned hdVideoPref; afterwards a click
     * asks for delete confirmation.
     */
    public void enableDeleteHdOption(){
        if(hdVideoPref!=null) {
            hdVideoPref.setTitle(R.string.deleteHDVideosPack);
            hdVideoPref.setOnPreferenceClickListener(new DeleteHdVideosPreferenceListener(this));
        }
    }

    /**
     * The entry offers the download again, and a click starts it, as after a confirmed delete.
     */
    public void enableDownloadHdOption(){
        if(hdVideoPref!=null) {
            hdVideoPref.setTitle(R.string.downloadHDVideosPack);
            // This DeleteConfirmListener only carries the fragment reference that
            // DownloadHdVideosClickListener reads; it is not set on any dialog button.
            hdVideoPref.setOnPreferenceClickListener(new DownloadHdVideosClickListener(new DeleteConfirmListener(this)));
        }
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        // Request code 0 matches the target set in startDownloadTask and onCreate, so a RESULT_OK
        // from the download dialog reaches the host; other results are ignored.
        if(requestCode==0 && resultCode== Activity.RESULT_OK){
            callbacks.onHdVideosDeleteConfirmed();
        }
    }

    /**
     * Here is where we'll get our callbacks set up
     *
     * @param activity -- activity this fragment is in
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if we are attaching to a compatible activity
        if (activity instanceof SettingsCallbacks) {
            callbacks = (SettingsCallbacks) activity;
        } else {
            throw new IllegalStateException(
                    "Activity must implement fragment's callbacks.");
        }
    }

    /**
     * Where our fragment gets instantiated
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // The preferences must be inflated before loadPreferenceSummaries looks them up by key.
        addPreferencesFromResource(R.xml.preference);
        loadPreferenceSummaries();

        // getLocationRepository returns the AppSettings object that preference changes are written
        // into.
        appSettings = ((WeatherApplication) getActivity().getApplication()).getLocationRepository();

        // Arguments come from WeatherFragment.navigateToFragment with the current page's weather
        // code and temperature; they are absent when it had no pages.
        Bundle args = getArguments();
        if (args != null) {
            weatherCode = args.getString("weatherCode");
            tempC = args.getInt("tempC");
        }
        fragmentManager=getFragmentManager();
        // After recreation a download dialog may survive under the "task" tag; retargeting it to
        // this new instance sends its result to a live fragment.
        DownloadProgressDialog dialog=(DownloadProgressDialog)fragmentManager.findFragmentByTag("task");
        if(dialog!=null){
            dialog.setTargetFragment(this,0);
        }
    }

    /**
     * Where our view fragment gets bootstrapped
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated without a parent view.
        View view = inflater.inflate(R.layout.fragment_settings, null);

        toolbar =
                (Toolbar) view.findViewById(R.id.fragment_settings_toolbar);
        ((ActionBarActivity) getActivity()).setSupportActionBar(toolbar);
        // Up navigation is turned on here; WeatherFragment turns it off when it takes the action
        // bar back.
        ActionBar actionBar =
                (((ActionBarActivity) getActivity()).getSupportActionBar());
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setTitle(getResources().getString(R.string.settings));

        Preference paidPref =
                findPreference("buyFullVersion");
        // Without ads the buy entry is removed and the category title made singular; with ads the
        // entry opens the entitlement refresh.
        if (!WeatherApplication.getInstance().getAdManager().isAdsEnabled() && paidPref != null) {
            PreferenceCategory category =
                    (PreferenceCategory)
                            findPreference("premiumFeatures");
            category.removePreference(paidPref);
            category.setTitle("Premium Feature");
        } else if (paidPref != null) {
            paidPref.setOnPreferenceClickListener(new BuyFullVersionClickListener(this));
        }

        hdVideoPref =
                findPreference("buyHdVideoPack");
        // Same ads test as above: with ads the buy entry is added to the category and the title is
        // plural.
        if (WeatherApplication.getInstance().getAdManager().isAdsEnabled() && paidPref != null) {
            PreferenceCategory category =
                    (PreferenceCategory)
                            findPreference("premiumFeatures");
            category.addPreference(paidPref);
            category.setTitle("Premium Features");
        }

        // Without the pack installed, the SKU is chosen by the detected store and a click buys or
        // downloads; with it installed, a click offers deletion.
        if(!WeatherApplication.getInstance().hasHdVideoPack()) {
            final Sku product;
            // Amazon SKUs depend on AppChecks.isUltimataApp; any store other than Amazon or Google
            // Play leaves product null, so the entry shows the buy title but a click does nothing.
            switch (AppStoreDetector.detectAppStore(getActivity())) {
                case AmazonAppStore:
                    if (AppChecks.isUltimataApp(getActivity())) {
                        product = WeatherApplication.getInstance().
                                getBillingManager().getSku(("com.talrimex.weatherplus.unlockhdvideos.projectx"));
                    } else {
                        product = WeatherApplication.getInstance().
                                getBillingManager().getSku("com.talrimex.weatherplus.unlockhdvideos");
                    }
                    break;
                case GooglePlayStore:
                    product = WeatherApplication.getInstance().
                            getBillingManager().getSku(("unlockhdvideos"));
                    break;
                default:
                    product = null;
                    break;

            }
            hdVideoPref.setOnPreferenceClickListener(new PurchaseClickListener(this, product));
            // A SKU that is already purchased is titled as a download, because
            // PurchaseClickListener then downloads instead of buying.
            if(product!=null && WeatherApplication.getInstance().getBillingManager().isPurchased(product)){
                hdVideoPref.setTitle(R.string.downloadHDVideosPack);
            }
            else{
                hdVideoPref.setTitle(R.string.buyHDVideos);
            }
        }
        else{
            //show delete option
            hdVideoPref.setTitle(R.string.deleteHDVideosPack);
            hdVideoPref.setOnPreferenceClickListener(new DeleteHdVideosClickListener(this));
        }
        // Darkens the activity's ad container behind the settings; WeatherFragment.onCreateView
        // sets it back to 0, fully transparent.
        getActivity().findViewById(R.id.
                activity_main_adcontainer).
                setBackgroundColor(getResources().getColor(R.color.black40));

        // Plays the video of the page this screen was opened from, using the argument values read
        // in onCreate.
        applyWeatherSelection(weatherCode, tempC);

        return view;
    }

    /**
     * Here is where we remove activities as callbacks
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the detached activity so a late onActivityResult goes to the no-op callbacks.
        callbacks = EMPTY_CALLBACKS;
    }

    /**
     * Here is where we unregister listeners
     */
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so changes are handled only while the screen
        // is resumed.
        PreferenceManager.getDefaultSharedPreferences(getActivity().
                getApplicationContext()).
                unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Here is where we register our listeners
     */
    @Override
    public void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(getActivity().
                getApplicationContext()).
                registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Here is where we listen for preference changes and apply them to the settings
     */
    @Override
    public void onSharedPreferenceChanged(
            SharedPreferences sharedPreferences, String key) {
        // Writes to "lastUpdate", in any letter case, are skipped so they do not set off a full
        // settings rewrite and refresh.
        if (!key.equalsIgnoreCase("lastUpdate")) {
            if (key.equals("autoLockDisabled")) {
                ((WeatherPlusActivity) getActivity()).setKeepScreenOn(
                        sharedPreferences.getBoolean("autoLockDisabled", false));
            }
            int i;
            // Only the changed key's summary is updated, using the same parallel-array lookup as
            // loadPreferenceSummaries.
            if (key.equals("temperatureUnit")) {
                String[] tempUnitValues =
                        getResources().getStringArray(R.array.tempUnitValues);
                for (i = 0; i < tempUnitValues.length; i++) {
                    if (sharedPreferences.getString(key, "Celsius").
                            equals(tempUnitValues[i])) {
                        temperatureUnitPref.setSummary(
                                getResources().getStringArray(R.array.temperatureUnitStrings)[i]);
                        break;
                    }
                }
            } else if (key.equals("distanceUnit")) {
                String[] distUnitValues =
                        getResources().getStringArray(R.array.distUnitValues);
                for (i = 0; i < distUnitValues.length; i++) {
                    if (sharedPreferences.getString(key, "Kilometers").
                            equals(distUnitValues[i])) {
                        distanceUnitPref.setSummary(
                                getResources().getStringArray(R.array.distanceUnitStrings)[i]);
                        break;
                    }
                }
            } else if (key.equals("updateRate")) {
                String[] updateRateValues =
                        getResources().getStringArray(R.array.updateRateValues);
                for (i = 0; i < updateRateValues.length; i++) {
                    if (sharedPreferences.getString(key, "3600000").
                            equals(updateRateValues[i])) {
                        updateRatePref.setSummary(
                                getResources().getStringArray(R.array.updateRateStrings)[i]);
                        break;
                    }
                }
            } else if (key.equals("foreground")) {
                foregroundPref.setSummary(
                        sharedPreferences.getInt("foreground", 100) + "%");
                appSettings.setForeground(
                        sharedPreferences.getInt("foreground", 100));
            } else if (key.equals("background")) {
                backgroundPref.setSummary(
                        sharedPreferences.getInt("background", 100) + "%");
                appSettings.setBackground(
                        sharedPreferences.getInt("background", 100));
            }

            // Whatever key changed, every setting is copied into AppSettings below, and refresh
            // then applies them.
            appSettings.setMilitaryTime(
                    sharedPreferences.getBoolean("militaryTime", false));

            appSettings.setAutoLockDisabled(
                    sharedPreferences.getBoolean("autoLockDisabled", false));

            // The unit flags test for a substring: a stored value containing "Kilometers" or
            // "Celsius" sets true, and any other value sets false.
            appSettings.setUseKilometers(sharedPreferences.getString("distanceUnit", "Kilometers").
                    contains("Kilometers"));
            appSettings.setUseCelsius(
                    sharedPreferences.getString("temperatureUnit", "Celsius").contains("Celsius"));

            // A rate that does not parse as an int falls back to 3 * 3600000 = 10800000, the same
            // as the unset default.
            try {
                appSettings.setUpdateRate(
                        Integer.parseInt(sharedPreferences.
                                getString("updateRate", "10800000")));
            } catch (NumberFormatException ex) {
                appSettings.setUpdateRate(3 * 3600000);
            }
            appSettings.setForeground(
                    sharedPreferences.getInt("foreground", 100));
            appSettings.setBackground(
                    sharedPreferences.getInt("background", 100));
            appSettings.refresh();
        }
    }
}
