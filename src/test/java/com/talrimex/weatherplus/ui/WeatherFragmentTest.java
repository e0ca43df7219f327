/*
 * Opens the weather screen through ScreenTestBase on named saved places, and reads private state
 * by reflection through field(). The tests check that there is one page per place in the stored
 * order, and that the toolbar hides 2500 ms after it was shown or last touched. They also check
 * that a broadcast weather update reaches the video view for the page on screen, and that the page
 * dots follow a place added while page 1 is shown. Other tests check that a resume replaces the
 * minute timer's task and that destroying the screen cancels the timer, and that the toolbar menu
 * opens the places, layouts and settings screens.
 */
package com.talrimex.weatherplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.view.weather.PageControlView;
import com.talrimex.weatherplus.view.weather.WeatherPanelsTest;
import com.talrimex.weatherplus.view.weather.WeatherVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class WeatherFragmentTest extends ScreenTestBase {

    @Test
    public void showsOnePagePerLocationAndTheToolbarHidesUntilTouched() {
        WeatherFragment weather = start("Alpha", "Beta", "Gamma");
        List<WeatherLocation> locations = app.getLocationRepository().getLocations();
        // Each page's location view carries the key of the place at the same index, so the pages
        // follow the repository's order.
        assertEquals(3, weather.viewPager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(locations.get(i).getKey(), weather.adapter.getLocationView(i).getLocationGeoHash());
        }
        weather.viewPager.setCurrentItem(2);
        idle();
        assertEquals(2, weather.currentPage);

        View toolbar = weather.getView().findViewById(R.id.fragment_weather_toolbar);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        // The toolbar starts visible and is gone once 2500 ms of looper clock have passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.GONE, toolbar.getVisibility());

        // A touch on the click view shows the toolbar again and restarts the countdown: it is
        // still visible 2400 ms later and gone after 100 ms more, 2500 ms from the touch.
        touch(weather.getView().findViewById(R.id.fragment_weather_clickview), MotionEvent.ACTION_DOWN, 10, 10);
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertEquals(View.VISIBLE, toolbar.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.GONE, toolbar.getVisibility());
    }

    @Test
    public void anUpdatePlaysThePageOnScreenAndTheDotsFollowAnAddedPlace() throws Exception {
        // "-Beta" is saved with no county.
        WeatherFragment weather = start("Alpha", "-Beta");
        List<WeatherLocation> locations = app.getLocationRepository().getLocations();
        // Only the first place gets the forecast built by WeatherPanelsTest.location, whose
        // current code is d300.
        locations.get(0).setForecast(WeatherPanelsTest.location(WeatherPanelsTest.today()).getForecast());
        activity.sendBroadcast(new Intent(app.getPackageName() + ".action.WEATHER_UPDATE"));
        // Ten rounds of ScreenTestBase.idle move the looper clock by 500 ms in all, so the
        // receiver's work and the frames after it can run.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        // start told the video view that it has no surface, so the code for the page on screen is
        // kept as the pending video name.
        assertEquals("d300", field(activity.findViewById(R.id.activity_main_videoview), WeatherVideoView.class, "pendingVideoName"));

        weather.viewPager.setCurrentItem(1);
        idle();
        // The place is added while page 1 is current: the dots must grow to three and stay on page
        // 1.
        app.getLocationRepository().addLocation(new WeatherLocation(3, "Gamma", "Land", "", TimeZone.getTimeZone("UTC"), 40, 50, 0L));
        assertEquals(3, field(weather.pageControl, PageControlView.class, "pageCount"));
        assertEquals(1, field(weather.pageControl, PageControlView.class, "currentPage"));
    }

    @Test
    public void theMinuteTimerKeepsOneTaskAcrossResumesAndStopsWithTheScreen() throws Exception {
        WeatherFragment weather = start("Alpha");
        // The task scheduled on start, read before the pause and resume.
        TimerTask first = (TimerTask) field(weather, WeatherFragment.class, "updateTask");
        screen.pause().resume();
        assertFalse(first.cancel()); // cancelled already: replaced, not joined by another
        // Once the screen is destroyed, the Timer itself is cancelled, and Timer.schedule then
        // throws IllegalStateException. The test fails if the scheduling goes through.
        screen.pause().stop().destroy();
        try {
            ((Timer) field(weather, WeatherFragment.class, "updateTimer")).schedule(new TimerTask() {
                @Override public void run() { }
            }, 60000);
            fail();
        } catch (IllegalStateException cancelled) {
        }
    }

    @Test
    public void menuOpensLocationsLayoutsAndSettings() {
        WeatherFragment weather = start("Alpha");
        // The places screen replaces the weather fragment, which is no longer added.
        clickMenu(weather, R.id.fragment_weather_toolbar, R.id.menu_action_locations);
        assertTrue(fragment("LocationsFragment").isAdded());
        assertFalse(weather.isAdded());

        // The home item brings the weather fragment back.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        idle();
        assertTrue(weather.isAdded());
        clickMenu(weather, R.id.fragment_weather_toolbar, R.id.menu_action_layouts);
        assertTrue(fragment("LayoutsFragment") instanceof LayoutPickerFragment);

        // Back from the layout picker returns to the weather fragment.
        activity.onBackPressed();
        idle();
        assertTrue(weather.isAdded());
        clickMenu(weather, R.id.fragment_weather_toolbar, R.id.menu_action_settings);
        assertNotNull(fragment("SettingsFragment"));
    }
}
