/*
 * Opens the layout picker from the weather toolbar with two places. It checks that there is one
 * preview page per LayoutMode and that the name label follows the pager. Clicking a preview saves
 * the current page's layout, stored as an int under "layout", and returns to the weather screen.
 */
package com.talrimex.weatherplus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.obneren.weatherplusfree.R;
import com.talrimex.weatherplus.settings.LayoutMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutPickerFragmentTest extends ScreenTestBase {

    @Test
    public void tappingAPreviewSavesThatLayoutAndGoesBack() {
        WeatherFragment weather = start("Alpha", "Beta");
        clickMenu(weather, R.id.fragment_weather_toolbar, R.id.menu_action_layouts);
        LayoutPickerFragment picker = (LayoutPickerFragment) fragment("LayoutsFragment");
        String[] names = activity.getResources().getStringArray(R.array.layoutStrings);
        assertEquals(LayoutMode.values().length, names.length);
        assertEquals(names.length, picker.viewPager.getAdapter().getCount());
        assertEquals(names[0], picker.layoutNameView.getText().toString());

        picker.viewPager.setCurrentItem(2);
        idle();
        assertEquals(names[2], picker.layoutNameView.getText().toString());
        // The click is on the pager's first child, yet the saved layout is CLOCKANDDAILY, stored
        // as 2, which is the current page's index.
        picker.viewPager.getChildAt(0).performClick();
        idle();

        assertEquals(LayoutMode.CLOCKANDDAILY, app.getLocationRepository().getLayout());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("layout", 0));
        assertTrue(weather.isAdded());
    }
}
