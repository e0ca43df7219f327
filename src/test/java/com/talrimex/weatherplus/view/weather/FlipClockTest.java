/*
 * Puts a ClockView in a plain activity with 24-hour time on, showing the place built by
 * WeatherPanelsTest.location, and drives it with onTimeChanged calls and taps. In setUp the
 * bottom-card canvas is swapped by reflection for one that records each string drawn, so the
 * digits a flip reveals can be asserted without reading pixels. Flip states are checked after the
 * looper clock is moved in 10 ms steps. The default time zone is restored after each test, because
 * the tap test changes it.
 */
package com.talrimex.weatherplus.view.weather;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.format.Time;
import android.view.MotionEvent;

import com.nineoldandroids.animation.ValueAnimator;
import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.settings.AppSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** The flip clock: minute and hour flips on time ticks, the revealed digits, the time switch. */
@RunWith(RobolectricTestRunner.class)
public class FlipClockTest {
    /**
     * Read when the test instance is built, before any test changes the default zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();
    private final List<String> revealed = new ArrayList<String>();
    private AppSettings settings;
    private ClockView clock;

    @Before
    public void setUp() throws Exception {
        // Animators left running by an earlier test would keep new ones from getting frames.
        ValueAnimator.clearAllAnimations();
        settings = WeatherApplication.getInstance().getLocationRepository();
        // 24-hour time is the starting mode for every test; the 12-hour case switches it off
        // itself.
        settings.setMilitaryTime(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        clock = new ClockView(activity);
        clock.initialize(null, new LocationWatcher(WeatherPanelsTest.location(WeatherPanelsTest.today())));
        activity.setContentView(clock);
        // 50 ms of looper clock let the view lay out and draw before its canvas is swapped.
        idle(50);
        // The digits a flip reveals are drawn on the bottom card bitmap: record them instead.
        Field bottomCanvas = ClockView.class.getDeclaredField("bottomCanvas");
        bottomCanvas.setAccessible(true);
        // The 10×10 bitmap only backs the canvas. drawText is overridden, so nothing is drawn and
        // each text is recorded in order.
        bottomCanvas.set(clock, new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                revealed.add(text);
            }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(deviceZone);
    }

    private static void idle(long millis) {
        // The clock moves in 10 ms steps, and a value that is not a multiple of 10 is rounded up:
        // 455 gives 46 steps, which is 460 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    private static long utc(int hour, int minute) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // clear zeroes the seconds and milliseconds, so the time falls exactly on the minute of a
        // fixed day.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 5, hour, minute);
        return calendar.getTimeInMillis();
    }

    @Test
    public void minuteTickFlipsTheMinuteCardAndTheHourCardOnlyWhenTheHourChanges() {
        // The shown time is set to 10:04 and the tick says 10:05: 450 ms later only the minute
        // card is flipping. After 1500 ms more it is idle and shows "05".
        clock.hourText = "10";
        clock.minuteText = "04";
        clock.onTimeChanged(utc(10, 5));
        idle(450);
        assertEquals(FlipState.FLIPPING_TOP, clock.minuteFlip);
        assertEquals(FlipState.IDLE, clock.hourFlip);
        idle(1500);
        assertEquals(FlipState.IDLE, clock.minuteFlip);
        assertEquals("05", clock.minuteText);

        // At 11:00 the hour changes too, so both cards flip and end on "11" and "00".
        clock.onTimeChanged(utc(11, 0));
        idle(450);
        assertEquals(FlipState.FLIPPING_TOP, clock.minuteFlip);
        assertEquals(FlipState.FLIPPING_TOP, clock.hourFlip);
        idle(1500);
        assertEquals(FlipState.IDLE, clock.hourFlip);
        assertEquals("11", clock.hourText);
        assertEquals("00", clock.minuteText);
    }

    @Test
    public void flipRevealsTheNextDigitsWrappingAt59AndAt24Or12() {
        clock.hourText = "23";
        clock.minuteText = "59";
        // In 24-hour mode, 23:59 becomes 00:00; the hour digits are recorded first, then the
        // minute digits.
        clock.onTimeChanged(utc(0, 0));
        assertEquals(Arrays.asList("00", "00"), revealed);

        settings.setMilitaryTime(false);
        revealed.clear();
        clock.hourText = "12";
        clock.minuteText = "59";
        // In 12-hour mode, the hour after 12 is 01.
        clock.onTimeChanged(utc(1, 0));
        assertEquals(Arrays.asList("01", "00"), revealed);

        revealed.clear();
        clock.hourText = "11";
        clock.minuteText = "30";
        // The revealed hour is one past the shown text: 11 becomes 12, even though the tick is
        // 11:31 UTC.
        clock.onTimeChanged(utc(11, 31));
        assertEquals(Arrays.asList("12", "31"), revealed);
    }

    @Test
    public void tappingTheTimeLabelsSwitchesBetweenDeviceAndLocationTime() {
        // A default zone that is never on UTC time, so device time and the place's UTC time show
        // different hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Karachi"));
        // Just left of the centre and 2 px above the bottom of the card, where the time labels
        // are.
        MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, clock.getWidth() / 2 - 5, clock.cardHeight - 2, 0);

        // The first tap switches to device time, and the second switches back to the place's time.
        clock.dispatchTouchEvent(tap);
        Time device = new Time();
        device.setToNow();
        assertEquals(device.format("%H"), clock.hourText);
        clock.dispatchTouchEvent(tap);
        // The place is in UTC.
        Time local = new Time("UTC");
        // The same clock as the view's (android.* code reads Robolectric's clock, app code the real one).
        local.set(System.currentTimeMillis());
        assertEquals(local.format("%H"), clock.hourText);
    }
}
