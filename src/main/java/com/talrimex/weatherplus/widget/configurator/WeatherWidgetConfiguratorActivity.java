/*
 * Lets the user pick a saved location for a home screen widget. onCreate reads the widget id from
 * the launching intent, sets a canceled result first, and waits until the application is ready,
 * either by registering as its listener or by calling onAppReady at once. onAppReady fills the
 * list from the location repository, or shows a no-location message and logo when it is empty. A
 * tap stores the location key for the widget, pushes the first widget views, returns RESULT_OK and
 * finishes, then schedules weather updates.
 */
package com.talrimex.weatherplus.widget.configurator;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Time;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.adapter.LocationListAdapter;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.listener.WeatherUpdateListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Implements the item click listener for the location list and the application's update listener
 * so it learns when locations are loaded.
 */
public class WeatherWidgetConfiguratorActivity extends ActionBarActivity implements
        AdapterView.OnItemClickListener, WeatherUpdateListener
{
    /**
     * Stays 0 when the intent has no extras; with extras but no id it becomes
     * AppWidgetManager.INVALID_APPWIDGET_ID.
     */
    private int widgetId;
    private ListView locationList;
    private LocationListAdapter adapter;
    private boolean loaded = false;
    private boolean widgetExists = false;

    /**
     * Builds the widget views through the application from the provider's initial layout, pushes
     * them to the widget and returns RESULT_OK with the id.
     */
    private void configureWidget(WeatherLocation location)
    {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
        // widgetId must name a bound widget; getAppWidgetInfo returns null for an unbound id, and
        // reading initialLayout below would then throw.
        AppWidgetProviderInfo widgetInfo = widgetManager.getAppWidgetInfo(widgetId);

        Time parsedTime = new Time(location.getTimeZone().getID());
        parsedTime.set(System.currentTimeMillis() + location.getTimeOffset());
        
        DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
        df.setTimeZone(location.getTimeZone());

        WeatherApplication.getInstance().scheduleClockUpdates();

        WeatherApplication app = (WeatherApplication) getApplication();
        RemoteViews rv = app.buildWidgetViews(widgetInfo.initialLayout, widgetId, location);
        
        widgetManager.updateAppWidget(widgetId, rv);
        
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        
        // The OK result carrying the widget id replaces the canceled one set in onCreate, so the
        // host keeps the widget.
        setResult(RESULT_OK, resultValue);
        finish();
    }        

        /**
         * Progress, refresh and stop callbacks from the application have no effect here.
         */
        @Override
        public void onLoadProgress(Integer... percents)
        {
        }

        /**
         * Reached from onCreate or later from the application; the flag is not read, so the empty
         * check asks the repository directly.
         */
        @Override
        public void onAppReady(boolean noLocationFound)
        {
                WeatherApplication app = (WeatherApplication) getApplication();
                // The adapter wraps the repository's list, so list positions match the indices
                // onItemClick reads from that same list.
                adapter = new LocationListAdapter(this, R.layout.locations_listitem, app.getLocationRepository().getLocations());
                locationList.setAdapter(adapter); 
                
                // With no saved locations the list is hidden and the message and logo take its
                // place, leaving nothing to tap.
                if (app.getLocationRepository().getLocations().isEmpty())
                {	  
                	((TextView)findViewById(R.id.activity_widgetconfigurator_nolocationtext)).setVisibility(TextView.VISIBLE);
                	((ImageView)findViewById(R.id.activity_widgetconfigurator_applogo)).setVisibility(ImageView.VISIBLE);
                	locationList.setVisibility(ListView.GONE);
                }
                        
                registerForContextMenu(locationList);
        }

        @Override
        public void onRefresh()
        {
        }

        @Override
        public void onUpdateStopped()
        {
        }
        
        /**
         * The result, the layout and the list must be set up before onAppReady can run, because it
         * fills locationList.
         */
        @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
                
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // getExtras returns null for an intent without extras, which leaves widgetId at 0.
            widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetExists = extras.getBoolean("existing", false);
        }

        // canceled by default
        Intent resultValue = new Intent();
        // Setting a canceled result first means backing out before a choice tells the host not to
        // add the widget.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, resultValue);

        setContentView(R.layout.activity_widgetconfigurator);
        
        locationList = (ListView)findViewById(R.id.activity_widgetconfigurator_locationlist);
        locationList.setOnItemClickListener(this);

        WeatherApplication app = (WeatherApplication) getApplication();
                // A still-loading application calls onAppReady later through the registered
                // listener; a ready one gets it called here with false.
                if (!app.isAppReady())
                        app.addListener(this);
                else
                        onAppReady(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // position indexes the repository list directly, matching the adapter built in onAppReady.
        WeatherLocation location = WeatherApplication.getInstance().getLocationRepository().getLocations().get(position);
        
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Stores the location key under "AppWidget" plus the id, e.g. "AppWidget42" for widget 42;
        // ClockWidgetProvider.onDeleted removes the same key.
        prefs.putString("AppWidget" + widgetId, location.getKey()).commit();           
        
        configureWidget(location);
        // Still runs after finish(), which only marks the activity for closing.
        WeatherApplication.getInstance().scheduleWeatherUpdates();
    }    
}
