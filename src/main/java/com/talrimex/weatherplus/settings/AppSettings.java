/*
 * Keeps the display settings and an ordered list of weather locations in memory, backed by the
 * default SharedPreferences. The constructor reads a first set of values. loadSettings then writes
 * a default for every missing key, caps foreground and background at 100, derives the 24-hour
 * setting from the system when none is stored, and rereads the fields. Locations are persisted as
 * a comma-joined list of keys under weatherLocationHashes, plus one JSON string per key. refresh
 * is the shared last step: it notifies every registered DataChangeListener and then saves the
 * layout ordinal.
 */
package com.talrimex.weatherplus.settings;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.talrimex.weatherplus.listener.DataChangeListener;
import com.talrimex.weatherplus.model.location.WeatherLocation;

import java.util.ArrayList;

public class AppSettings {
    /**
     * Order matters here: saveLocations writes the keys in this order, and moveLocation changes
     * it.
     */
    private final ArrayList<WeatherLocation> locations;
    /**
     * Called in insertion order by notifyListeners; a listener added twice is called twice.
     */
    private ArrayList<DataChangeListener> listeners = new ArrayList<DataChangeListener>();
    private boolean autoLockDisabled;
    private boolean useCelsius;
    private boolean useKilometers;
    private boolean militaryTime;
    private LayoutMode layout;
    private int updateRate;
    private int foreground;
    private int background;
    private SharedPreferences preferences;

    public AppSettings(Context context) {
        super();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        updateRate = Integer.valueOf(preferences.getString("updateRate", 10800000 + ""));
        // The layout is stored by enum ordinal, so reordering the LayoutMode constants changes
        // what saved values mean, and a stored int outside their range throws.
        layout = LayoutMode.values()[preferences.getInt("layout", 0)];
        locations = new ArrayList<WeatherLocation>();
        // Any stored string containing Celsius selects Celsius; the same substring test picks
        // kilometers on the next line.
        useCelsius = preferences.getString("temperatureUnit", "Celsius").contains("Celsius");
        useKilometers = preferences.getString("distanceUnit", "Kilometers").contains("Kilometers");
        foreground = preferences.getInt("foreground", 255);
        background = preferences.getInt("background", 255);
        militaryTime = preferences.getBoolean("militaryTime", false);
    }

    private void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onDataChanged();
        }
    }

    /**
     * Linear search by key that returns the first match, or null when no location has that key.
     */
    public WeatherLocation findLocation(String key) {
        for (WeatherLocation location : locations) {
            if (location.getKey().equals(key)) {
                return location;
            }
        }
        return null;

    }

    public ArrayList<WeatherLocation> getLocations() {
        // Returns the live list, not a copy, so changes made through it skip saveLocations and the
        // listeners.
        return locations;
    }

    /**
     * Like the other setters here except setLayout, this changes only the in-memory value; nothing
     * writes it to preferences or notifies listeners.
     */
    public void setForeground(int level) {
        foreground = level;
    }

    /**
     * Moves the location at index1 to index2
     */
    public void moveLocation(int index1, int index2) {
        // index2 counts positions after the removal: for [A, B, C], moving 0 to 2 removes A to
        // give [B, C], then inserts it at 2, giving [B, C, A].
        WeatherLocation loc = locations.get(index1);
        locations.remove(index1);
        locations.add(index2, loc);
        // refresh notifies listeners and saves the layout only; the stored key order changes when
        // saveLocations next runs.
        refresh();
    }

    public void loadSettings(ContentResolver cr) {
        // Each missing key is written with its default and committed before the fields are read at
        // the end, so those reads see either the stored or the default value.
        if (!preferences.contains("layout")) {
            preferences.edit().putInt("layout", 0).commit();
        }

        if (!preferences.contains("autoLockDisabled")) {
            preferences.edit().putBoolean("autoLockDisabled", false).commit();
        }

        if (!preferences.contains("distanceUnit")) {
            preferences.edit().putString("distanceUnit", "Miles").commit();
        }

        if (!preferences.contains("temperatureUnit")) {
            preferences.edit().putString("temperatureUnit", "Fahrenheit").commit();
        }

        if (!preferences.contains("updateRate")) {
            preferences.edit().putString("updateRate", 10800000 + "").commit();
        }

        if (!preferences.contains("foreground")) {
            preferences.edit().putInt("foreground", 100).commit();
        }

        // A stored value above 100 is reset to 100; lower values, negatives included, are kept.
        if (preferences.getInt("foreground", 100) > 100) {
            preferences.edit().putInt("foreground", 100).commit();
        }

        if (!preferences.contains("background")) {
            preferences.edit().putInt("background", 100).commit();
        }

        if (preferences.getInt("background", 100) > 100) {
            preferences.edit().putInt("background", 100).commit();
        }

        boolean useDeviceTimeSetting = false;
        // Null when the system holds no 12/24 value; the result decides both the militaryTime
        // default and useDeviceTimeSettings.
        String s = Settings.System.getString(cr, Settings.System.TIME_12_24);
        if (s != null) {
            useDeviceTimeSetting = true;
        }

        // A stored militaryTime always wins; only when it is absent does it default to true for a
        // system value of 24, and to false for any other value or none.
        if (!preferences.contains("militaryTime")) {
            boolean militaryTime = false;
            if (useDeviceTimeSetting) {
                if (s.equals("24"))
                    militaryTime = true;
            }
            preferences.edit().putBoolean("militaryTime", militaryTime).commit();
        }

        militaryTime = preferences.getBoolean("militaryTime", false);

        if (!preferences.contains("useDeviceTimeSettings")) {
            preferences.edit().putBoolean("useDeviceTimeSettings", useDeviceTimeSetting).commit();
        }

        // The fields are reloaded from the preferences just written, replacing what the
        // constructor read.
        layout = LayoutMode.values()[preferences.getInt("layout", 0)];
        autoLockDisabled = preferences.getBoolean("autoLockDisabled", false);
        useKilometers = preferences.getString("distanceUnit", "Kilometers").contains("Kilometers");
        useCelsius = preferences.getString("temperatureUnit", "Celsius").contains("Celsius");

        try {
            // A non-numeric stored rate falls back to 10800000 in memory; the stored string is
            // left unchanged.
            updateRate = Integer.parseInt((preferences.getString("updateRate", 10800000 + "")));
        } catch (NumberFormatException e) {
            updateRate = 10800000;
        }
        foreground = preferences.getInt("foreground", 100);
        background = preferences.getInt("background", 100);
        refresh();
    }

    public void addLocation(WeatherLocation location) {
        // A key already in the list leaves both the list and the preferences unchanged, and only
        // refresh runs.
        int index = indexOfLocation(location.getKey());
        String jsonString = location.toJsonString(true);
        if (index == -1) {
            preferences.edit().putString(location.getKey(), jsonString).commit();
            locations.add(location);
            // saveLocations rewrites every entry, this one included, with toJsonString(false), and
            // updates the key list.
            saveLocations();
        }
        refresh();
    }

    public void addListener(DataChangeListener toAdd) {
        listeners.add(toAdd);
    }

    public void setLayout(LayoutMode mode) {
        layout = mode;
        refresh();
    }

    public void setAutoLockDisabled(boolean value) {
        autoLockDisabled = value;
    }

    public int indexOfLocation(String key) {
        for (int i = 0; i < locations.size(); i++) {
            if (locations.get(i).getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public String getLocationHashes() {
        // Keys are joined with commas and no trailing comma: keys a and b give a,b, and an empty
        // list yields an empty string.
        String rval = "";
        for (int i = 0; i < locations.size(); i++) {
            rval += locations.get(i).getKey();
            if ((i + 1) < locations.size()) {
                rval += ",";
            }
        }
        return rval;
    }

    public void setBackground(int level) {
        background = level;
    }

    public void removeLocation(WeatherLocation location) {
        // The location must be in the list; if its key is absent, index is -1 and locations.remove
        // throws after the preference has already been removed.
        int index = indexOfLocation(location.getKey());
        preferences.edit().remove(location.getKey()).commit();
        locations.remove(index);
        saveLocations();
        refresh();
    }

    public void removeListener(DataChangeListener toRemove) {
        // Removes the first equal entry only; any further duplicates stay registered.
        listeners.remove(toRemove);
    }

    public void setUseKilometers(boolean value) {
        useKilometers = value;
    }

    public int getForeground() {
        return foreground;
    }

    public void setUseCelsius(boolean value) {
        useCelsius = value;
    }

    public void setUpdateRate(int rate) {
        updateRate = rate;
    }

    public int getBackground() {
        return background;
    }

    public void setMilitaryTime(boolean value) {
        militaryTime = value;
    }

    public LayoutMode getLayout() {
        return layout;
    }

    public int getUpdateRate() {
        return updateRate;
    }

    public boolean isAutoLockDisabled() {
        return autoLockDisabled;
    }

    public boolean isUseKilometers() {
        return useKilometers;
    }

    public boolean isUseCelsius() {
        return useCelsius;
    }

    public boolean isMilitaryTime() {
        return militaryTime;
    }

    public void saveLayout() {
        preferences.edit().putInt("layout", layout.ordinal()).commit();
    }

    public void saveLocations() {
        // Each edit is committed on its own: first the key list, then one JSON string per location
        // under its key.
        preferences.edit().remove("weatherlocations").commit();
        preferences.edit().putString("weatherLocationHashes", getLocationHashes()).commit();
        for (WeatherLocation loc : locations) {
            preferences.edit().putString(loc.getKey(), loc.toJsonString(false)).commit();
        }
    }

    public void refresh() {
        // Listeners run before the layout ordinal is written.
        notifyListeners();
        saveLayout();
    }
}
