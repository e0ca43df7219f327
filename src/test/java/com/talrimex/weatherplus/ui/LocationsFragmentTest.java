/*
 * Exercises the locations list reached from the weather toolbar. Dragging rows reorders both the
 * stored places and the weather pages. A long press asks before deleting but refuses to remove the
 * last place. Tapping a row returns to the weather screen on that place's page. Adding with no
 * active network shows a dialog instead of the add screen.
 */
package com.talrimex.weatherplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.model.location.WeatherLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationsFragmentTest extends ScreenTestBase {
    private WeatherFragment weather;

    private LocationsFragment openLocations(String... names) {
        weather = start(names);
        clickMenu(weather, R.id.fragment_weather_toolbar, R.id.menu_action_locations);
        return (LocationsFragment) fragment("LocationsFragment");
    }

    private ListView list(LocationsFragment screen) {
        return (ListView) screen.getView().findViewById(R.id.fragment_locations_dragdroplistview);
    }

    /**
     * getChildAt indexes visible rows, which match list positions only while the list is scrolled
     * to the top.
     */
    private String rowText(ListView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private List<String> names() {
        List<String> names = new ArrayList<String>();
        for (WeatherLocation location : app.getLocationRepository().getLocations()) {
            names.add(location.getName());
        }
        return names;
    }

    @Test
    public void draggingRowsReordersTheLocationsAndTheWeatherPages() {
        ListView list = list(openLocations("Alpha", "Beta", "-Gamma"));
        assertEquals("Alpha", rowText(list, 0, R.id.locations_listitem_text));
        assertEquals("Alphashire, Land", rowText(list, 0, R.id.locations_listitem_info));
        // The third row's info shows only the country, unlike the first row's "county, country".
        assertEquals("Land", rowText(list, 2, R.id.locations_listitem_info));

        // Dragging row 0 to 2 turns [Alpha, Beta, -Gamma] into [Beta, -Gamma, Alpha].
        drag(list, 0, 2);
        assertEquals(List.of("Beta", "-Gamma", "Alpha"), names());
        assertEquals("Alpha", rowText(list, 2, R.id.locations_listitem_text));
        // The weather pages must follow the new order, compared by key against each page's
        // geohash.
        for (int i = 0; i < 3; i++) {
            assertEquals(app.getLocationRepository().getLocations().get(i).getKey(),
                    weather.adapter.getLocationView(i).getLocationGeoHash());
        }

        // Dragging row 2 to 1 turns [Beta, -Gamma, Alpha] into [Beta, Alpha, -Gamma].
        drag(list, 2, 1);
        assertEquals(List.of("Beta", "Alpha", "-Gamma"), names());
    }

    @Test
    public void longPressDeletesButNeverTheLastLocation() {
        ListView list = list(openLocations("Alpha", "Beta"));
        // The listener is called directly, and the confirm dialog's positive button performs the
        // delete.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(List.of("Beta"), names());
        assertEquals(1, weather.adapter.getCount());

        // Resetting the dialog record makes the null check below see only dialogs from the second
        // long press.
        ShadowAlertDialog.reset();
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.minimumOneLocation), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("Beta"), names());
    }

    @Test
    public void tappingARowShowsThatLocationsPage() {
        ListView list = list(openLocations("Alpha", "Beta", "Gamma"));
        // Row 2 maps to page index 2 of the weather pager.
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        assertTrue(weather.isAdded());
        assertEquals(2, weather.viewPager.getCurrentItem());
    }

    @Test
    public void addingWithoutNetworkShowsTheNoInternetDialog() {
        LocationsFragment screen = openLocations("Alpha");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, so the add screen is never added.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickMenu(screen, R.id.fragment_locations_toolbar, R.id.menu_action_addlocation);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(fragment("AddLocationsFragment"));
    }
}
