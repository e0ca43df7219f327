/*
 * Checks DisplayUtils' density, pixel size and orientation against screens fixed by Robolectric
 * qualifiers, plus the zero width it gives for a null activity.
 */
package com.obneren.framework.core.display;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DisplayUtilsTest {
    @Test
    public void screenSizeInPixelsAndOrientation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // xhdpi is density 2.0, so the 360dp by 640dp screen measures 720 by 1280 pixels.
        assertEquals(2.0f, DisplayUtils.getDensity(activity), 0f);
        assertEquals(720, DisplayUtils.getScreenWidth(activity));
        assertEquals(1280, DisplayUtils.getScreenHeight(activity));
        assertFalse(DisplayUtils.isLandscape(activity));
        assertEquals(0, DisplayUtils.getScreenWidth(null));
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void landscape() {
        assertTrue(DisplayUtils.isLandscape(Robolectric.buildActivity(Activity.class).setup().get()));
    }
}
