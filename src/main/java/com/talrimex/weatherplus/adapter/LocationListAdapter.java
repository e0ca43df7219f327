/*
 * Shows WeatherLocation items in a list, each row holding the location's name and a line made of
 * its county and country. Rows come from the list given to the ArrayAdapter constructor and are
 * read through getItem. getView inflates the row layout only when no recycled view is offered, and
 * otherwise reuses the ViewHolder kept in the view's tag.
 */
package com.talrimex.weatherplus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.model.location.WeatherLocation;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends ArrayAdapter<WeatherLocation> {
	private final LayoutInflater inflater;
	private ArrayList<WeatherLocation> locations;

	private final int layoutResource;

	public LocationListAdapter(Context context, int tvResourceId, ArrayList<WeatherLocation> items) {
		super(context, tvResourceId, items);
		this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The same resource id goes to ArrayAdapter and is kept here for inflating rows, so it
		// must be a layout that holds both locations_listitem views.
		this.layoutResource = tvResourceId;
	}

	public List<WeatherLocation> getLocations() {
		return locations;
	}

	public void setLocations(ArrayList<WeatherLocation> locations) {
		this.locations = locations;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if ( convertView == null ) {
			convertView = inflater.inflate(layoutResource, null);

			// Creates a ViewHolder and store references to the two children views
            // We want to avoid calling findViewById() on resource every time
            // The ViewHolder allows to avoid this
			viewHolder = new ViewHolder();
			viewHolder.nameView = (TextView)convertView.findViewById(R.id.locations_listitem_text);
			viewHolder.infoView = (TextView)convertView.findViewById(R.id.locations_listitem_info);
			// The holder is stored in the tag so the else branch can get it back from a recycled
			// row.
			convertView.setTag(viewHolder);
		}
		else {
			// Recycles a ViewHolder and avoids calling findViewById() unnecessarily
			viewHolder = (ViewHolder)convertView.getTag();
		}

        // getItem reads from the list passed to the constructor.
        viewHolder.nameView.setText(getItem(position).getName());
        viewHolder.infoView.setText(locationString(getItem(position)));

		return convertView;
	}


	private String locationString(WeatherLocation location) {
		StringBuilder out = new StringBuilder();
		// getCounty must not return null, since length() is called on it. County "Kent" and
		// country "UK" give "Kent, UK"; an empty county gives just "UK".
		if ( location.getCounty().length() > 0 )
			out.append(location.getCounty()).append(", ");
		out.append(location.getCountry());

		return out.toString();
	}
}
