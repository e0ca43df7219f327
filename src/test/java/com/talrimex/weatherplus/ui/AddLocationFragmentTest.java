/*
 * Drives the add-location screen through ScreenTestBase. Each test starts a weather screen with
 * one place, opens the locations list and then the add screen from their toolbar menus, and types
 * into the search field. Results arrive in the background, so the tests wait for the list adapter
 * with waitFor. The tests cover the three-character minimum, a later search winning over an
 * earlier one, the empty-result toast, and that picking a result saves the place, returns to the
 * list and starts a weather fetch for it.
 */
package com.talrimex.weatherplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.service.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddLocationFragmentTest extends ScreenTestBase {
    private EditText search;
    private ProgressBar progress;
    private ListView results;

    private void openAddLocation() {
        WeatherFragment weather = start("Alpha");
        clickMenu(weather, R.id.fragment_weather_toolbar, R.id.menu_action_locations);
        clickMenu(fragment("LocationsFragment"), R.id.fragment_locations_toolbar, R.id.menu_action_addlocation);
        View view = fragment("AddLocationsFragment").getView();
        // The views are kept in fields so each test can type and read results without looking them
        // up again.
        search = (EditText) view.findViewById(R.id.fragment_addlocation_searchfield);
        progress = (ProgressBar) view.findViewById(R.id.fragment_addlocation_progressbar);
        results = (ListView) view.findViewById(R.id.fragment_addlocation_list);
    }

    private String result(int i) {
        return ((WeatherLocation) results.getAdapter().getItem(i)).getName();
    }

    @Test
    public void searchListsPlacesAndPickingOneAddsItAndGoesBack() throws InterruptedException {
        openAddLocation();
        search.setText("Lon");
        // The progress bar shows as soon as three characters are typed and is hidden once the
        // adapter arrives.
        assertEquals(View.VISIBLE, progress.getVisibility());
        waitFor(() -> results.getAdapter() != null);
        assertEquals(View.INVISIBLE, progress.getVisibility());
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("London", result(0));

        // Clears earlier service starts so the next recorded one is the fetch requested for the
        // picked place.
        shadowOf(app).clearStartedServices();
        results.performItemClick(null, 0, 0);
        idle();
        // The new place is appended after Alpha, at index 1.
        WeatherLocation london = app.getLocationRepository().getLocations().get(1);
        assertEquals("London", london.getName());
        assertTrue(fragment("LocationsFragment").isAdded());
        assertEquals(2, ((WeatherFragment) fragment("WeatherFragment")).adapter.getCount());

        // its weather is fetched at once
        Robolectric.buildService(WeatherService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitFor(london::hasForecast);
        WeatherFragment weather = (WeatherFragment) fragment("WeatherFragment");
        waitFor(() -> !weather.adapter.getLocationView(1).getWeatherCode().equals("d999")); // shown on its page
    }

    @Test
    public void fewerThanThreeCharactersDoNotSearch() throws InterruptedException {
        openAddLocation();
        search.setText("Lo");
        // Two characters start no search, so the progress bar stays hidden.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // The 500 ms sleep and idle give any late result a chance to arrive; the adapter must
        // still be absent.
        Thread.sleep(500);
        idle();
        assertNull(results.getAdapter());
    }

    @Test
    public void anOlderSearchDoesNotOverwriteANewerOne() throws InterruptedException {
        openAddLocation();
        search.setText("Lon");
        // The second text replaces the first before either search returns.
        search.setText("Par");
        waitFor(() -> results.getAdapter() != null);
        // The extra wait lets the "Lon" reply arrive if it is late; the list must still hold only
        // Paris.
        Thread.sleep(500);
        idle();
        assertEquals(1, results.getAdapter().getCount());
        assertEquals("Paris", result(0));
    }

    @Test
    public void noResultShowsTheToast() throws InterruptedException {
        openAddLocation();
        search.setText("Xyzzy");
        waitFor(() -> results.getAdapter() != null);
        // An empty result still sets an adapter, with zero rows, and shows a toast reusing the
        // no-location title.
        assertEquals(0, results.getAdapter().getCount());
        assertEquals(app.getString(R.string.alertNoLocationTitle), ShadowToast.getTextOfLatestToast());
    }
}
