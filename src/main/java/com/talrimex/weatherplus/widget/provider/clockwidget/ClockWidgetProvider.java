/*
 * Draws a home screen widget showing a clock, date, place and current weather. onReceive handles
 * the application's CLOCK_UPDATE broadcast by finding every widget id bound to this provider and
 * passing the broadcast extras to updateWidgets; onUpdate passes null extras. updateWidgets reads
 * per-widget values whose keys end in the widget id and builds fresh views per widget: with a
 * geoHash it fills the time and weather fields and opens the main activity on tap, otherwise it
 * clears them and opens the configurator. onDeleted removes both preference keys kept for each
 * widget.
 */
package com.talrimex.weatherplus.widget.provider.clockwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.activity.WeatherPlusActivity;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.units.UnitFormatter;
import com.talrimex.weatherplus.widget.configurator.WeatherWidgetConfiguratorActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClockWidgetProvider extends AppWidgetProvider
{
	/**
	 * One bundle can serve every widget because each key is a field name plus the id, e.g.
	 * "cityName7" and "geoHash7" for widget 7.
	 */
	public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Bundle extras)
	{
        for (int appWidgetId : appWidgetIds)
        {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
        	
        	// A null bundle, as onUpdate always passes, exits the loop at the first id, so no
        	// widget is redrawn and each keeps its previous views.
        	if (extras == null)
        	{
                // We have no data, don't update
        		break;
        	}
        	
            String geoHash = extras.getString("geoHash" + appWidgetId);
            // A missing or empty geoHash means no location is set for this widget, and the else
            // branch draws the unconfigured state.
            if (geoHash != null && geoHash.length() > 0)
            {
                views.setViewVisibility(R.id.widget_nolocationtext, View.GONE);
            	
            	// Calculate date
            	Calendar cal = Calendar.getInstance();
            	DateFormat df = SimpleDateFormat.getDateInstance(DateFormat.SHORT);
            	
            	// Without a time zone extra, cal and df keep the device's default zone.
            	if (extras.containsKey("timeZoneID" + appWidgetId))
            	{
            		cal.setTimeZone(TimeZone.getTimeZone(extras.getString("timeZoneID" + appWidgetId)));
            		df.setTimeZone(TimeZone.getTimeZone(extras.getString("timeZoneID" + appWidgetId)));
            	}

            	// gmtOffset is added in milliseconds, e.g. 3600000 moves the clock one hour ahead;
            	// getLong returns 0 for a missing key, leaving the real time.
            	cal.setTimeInMillis(System.currentTimeMillis() + extras.getLong("gmtOffset" + appWidgetId));            		   		            	
            	
                // Hide progress bar
                views.setViewVisibility(R.id.widget_loadingbar, View.GONE);
                // Traced cases: hour 12 shows "12" in both modes; hour 0 shows "12" only in
                // 12-hour mode, while 24-hour mode gives "00" through the else branch; at 15:05
                // the 12-hour mode shows "03" and 24-hour mode "15". A missing militaryTime reads
                // as false, meaning 12-hour.
                if (cal.get(Calendar.HOUR_OF_DAY) == 12 || (cal.get(Calendar.HOUR_OF_DAY) == 0 && !extras.getBoolean("militaryTime")))
                	// Show 12 instead of 00 at noon, and at midnight on the 12-hour clock
                	views.setTextViewText(R.id.widget_hour_text, "12");
                else
                	views.setTextViewText(R.id.widget_hour_text, extras.getBoolean("militaryTime") ?
                		String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)) : String.format("%02d", cal.get(Calendar.HOUR)));
                views.setTextViewText(R.id.widget_minute_text, String.format("%02d", cal.get(Calendar.MINUTE)));
                // AM below hour 12 and PM from 12 on, e.g. 12:30 is PM; empty in 24-hour mode.
                views.setTextViewText(R.id.widget_ampm, extras.getBoolean("militaryTime") ? "" : cal.get(Calendar.HOUR_OF_DAY) < 12 ? "AM" : "PM");
                // The date uses the real current time, not cal, so gmtOffset does not shift it;
                // only the time zone set above does.
                views.setTextViewText(R.id.widget_date, df.format(new Date(System.currentTimeMillis())));
                views.setTextViewText(R.id.widget_city, extras.getString("cityName" + appWidgetId));
                views.setTextViewText(R.id.widget_country, extras.getString("countryName" + appWidgetId));
                // Both temperature lines append a space and the degree sign; a missing extra
                // prints as "null" through string concatenation.
                views.setTextViewText(R.id.widget_temperature, extras.getString("temperature" + appWidgetId) + " " + new String(Character.toChars(0x00B0)));
                views.setTextViewText(R.id.widget_weatherdescription, extras.getString("weatherDescription" + appWidgetId));
                // The view named for cloud cover shows the feelsLike value.
                views.setTextViewText(R.id.widget_cloudcover, extras.getString("feelsLike" + appWidgetId) + " " + new String(Character.toChars(0x00B0)));
        
                // "d000" stays in use unless all three of sunrise, sunset and weatherCode are
                // present.
                String weatherCode = "d000";
                if (extras.containsKey("sunrise" + appWidgetId) && extras.containsKey("sunset" + appWidgetId) && extras.containsKey("weatherCode" + appWidgetId))
                {
                	// Now between sunrise and sunset gives "day", otherwise "night"; only the
                	// first letter is used below.
                	String isDayNight = UnitFormatter.isBetween(new Date(), new Date(extras.getLong("sunrise" + appWidgetId)), new Date(extras.getLong("sunset" + appWidgetId))) ? "day" : "night";
                	weatherCode = extras.getString("weatherCode" + appWidgetId);
                	// String.replace swaps every occurrence of the first character, not just
                	// position 0; e.g. "n100" in daytime becomes "d100".
                	weatherCode = weatherCode.replace(weatherCode.charAt(0), isDayNight.charAt(0));
                }                
                
                // The drawable is looked up by name, code plus "_large", e.g. "d100_large";
                // getIdentifier returns 0 when no drawable has that name.
                views.setImageViewResource(R.id.widget_weatherimage, context.getResources().getIdentifier(weatherCode + "_large", "drawable", context.getPackageName()));
                views.setViewVisibility(R.id.widget_weatherimage, View.VISIBLE);
                
                Intent activityIntent = new Intent(context, WeatherPlusActivity.class);         	
                activityIntent.setAction(context.getPackageName() + ".action.START_FROM_WIDGET");
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activityIntent.putExtra("geoHash", geoHash);
                
                
                // The widget id as request code keeps each widget's PendingIntent distinct, and
                // FLAG_UPDATE_CURRENT replaces the stored geoHash extra on every redraw.
                views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, appWidgetId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            else
            {
                // Unconfigured state: the loading bar, every text and the icon are cleared or
                // hidden and the no-location text is shown.
                views.setViewVisibility(R.id.widget_loadingbar, View.GONE);
                views.setTextViewText(R.id.widget_hour_text, "");
                views.setTextViewText(R.id.widget_minute_text, "");
                views.setTextViewText(R.id.widget_ampm, "");
                views.setTextViewText(R.id.widget_date, "");
                views.setTextViewText(R.id.widget_city, "");
                views.setTextViewText(R.id.widget_country, "");
                views.setTextViewText(R.id.widget_temperature, "");
                views.setTextViewText(R.id.widget_weatherdescription, "");
                views.setTextViewText(R.id.widget_cloudcover, "");
                views.setViewVisibility(R.id.widget_weatherimage, View.GONE);
                views.setViewVisibility(R.id.widget_nolocationtext, View.VISIBLE);
                
                Intent activityIntent = new Intent(context, WeatherWidgetConfiguratorActivity.class);         
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activityIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Marks the launch as coming from an already placed widget, with its id, so the
                // tap opens the configurator for this instance.
                activityIntent.putExtra("existing", true);
                views.setOnClickPendingIntent(R.id.widget_layout, PendingIntent.getActivity(context, appWidgetId, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT));            
            }

            // Runs for each id unless the null-extras break has ended the loop.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }  		
	}
	
    /**
     * Removes "Widget" plus the id and the "AppWidget" plus the id key that the configurator
     * writes, e.g. "AppWidget42", each with its own commit.
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        for (int appWidgetId : appWidgetIds)
        {
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove("Widget" + appWidgetId).commit();
                PreferenceManager.getDefaultSharedPreferences(context).edit().remove("AppWidget" + appWidgetId).commit();
        }

        super.onDeleted(context, appWidgetIds);
    }
	
	/**
	 * Only CLOCK_UPDATE triggers a redraw of every instance found through this provider's
	 * ComponentName; every broadcast, this one included, still reaches super.onReceive, which
	 * dispatches standard widget events to onUpdate and onDeleted.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{	
	    if (intent.getAction().equals(WeatherApplication.CLOCK_UPDATE))
	    {
    		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    		ComponentName clockWidget = new ComponentName(context.getPackageName(), getClass().getName());
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(clockWidget);
    		
    		updateWidgets(context, appWidgetManager, appWidgetIds, intent.getExtras());
	    }
	    
	    super.onReceive(context, intent);
	}
	
	/**
	 * With null extras updateWidgets changes nothing, so widget content comes only from
	 * CLOCK_UPDATE broadcasts.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{			
		updateWidgets(context, appWidgetManager, appWidgetIds, null);		
	}
}
