/*
 * Builds WeatherView pages directly on a PageHost, lays each one out at 720×2400 and taps its
 * daily and hourly strips. PageHost records the code and Celsius temperature a page reports, and
 * it treats every page as the current one. location() builds a JSON forecast with fixed codes and
 * temperatures. It is public so that FlipClockTest and WeatherFragmentTest use it too. The tests
 * cover day and hour selection, the night variant of the current icon, bar alpha from the opacity
 * settings, and which panels each LayoutMode shows.
 */
package com.talrimex.weatherplus.view.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.LocationWatcher;
import com.talrimex.weatherplus.model.location.WeatherLocation;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.settings.LayoutMode;
import com.talrimex.weatherplus.ui.WeatherFragment;
import com.talrimex.weatherplus.units.UnitFormatter;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/** Day and hour choice on a weather page, and the page's panels per layout mode. */
@RunWith(RobolectricTestRunner.class)
public class WeatherPanelsTest {
    /**
     * Six codes that the fixture cycles through, so a day and entry give a known code.
     */
    static final String[] CODES = {"d000", "d100", "d200", "d300", "d400", "d500"};

    /** Records what the page asks the activity to show instead of playing a video. */
    static class PageHost extends WeatherFragment {
        String code;
        int tempC;

        @Override
        public void showWeatherInActivity(String weatherCode, String weatherDescription, int tempC) {
            this.code = weatherCode;
            this.tempC = tempC;
        }

        @Override
        public boolean isCurrentPage(WeatherView view) {
            // Reporting every page as current lets showWeatherInActivity receive each selection.
            return true;
        }
    }

    private PageHost host;

    /**
     * Formatted in UTC, so day 0 of the fixture is the same date the place sees.
     */
    public static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /**
     * A UTC place with five days from day0, sun up all day; current conditions d300 at 68 F.
     * Day 0 has five 3-hourly entries (09:00 to 21:00), the others eight; entry e of day d has
     * the code CODES[(2d + e) % 6] and 40 + 5d + e F.
     */
    public static WeatherLocation location(String day0) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Midnight UTC of day0; day d is d × 86400000 ms later.
        long start = format.parse(day0).getTime();
        JSONArray days = new JSONArray();
        for (int d = 0; d < 5; d++) {
            String date = format.format(new Date(start + d * 86400000L));
            int count = d == 0 ? 5 : 8;
            JSONArray hours = new JSONArray();
            for (int e = 0; e < count; e++) {
                // The hour is (8 − count + e) × 3. Day 0 has count 5, so it gets 09:00, 12:00 …
                // 21:00, and the other days get 00:00 to 21:00. For day 0, entry 0: (8 − 5 + 0) ×
                // 3 = 9.
                hours.put(new JSONObject().put("dt", String.format("%s %02d:00", date, (8 - count + e) * 3))
                        .put("wd", condition(CODES[(2 * d + e) % 6], 40 + 5 * d + e)));
            }
            // Day d has a high of 70 + d and wind 10 + d. For day 2 that is 72 and 12, the values
            // dayColumnSelectsTheDay… expects.
            days.put(new JSONObject().put("dt", date).put("tx", 70 + d).put("tn", 50).put("pr", 2.5)
                    .put("wsa", 10 + d).put("s", CODES[d]).put("sT", "Day " + d)
                    .put("rise", "00:00").put("set", "24:00").put("hw", hours));
        }
        // Current conditions: wind 12, visibility 8000, and pressure given as the string ">1013",
        // which the details show as 1013.
        JSONObject current = new JSONObject().put("tf", 66).put("v", 8000).put("p", ">1013")
                .put("wd", condition("d300", 68).put("ws", 12).put("pr", 0.4));
        return new WeatherLocation(new JSONObject().put("id", 1).put("name", "Testville").put("county", "")
                .put("country", "Testland").put("timezone", "UTC").put("latitude", 10.0).put("longitude", 20.0)
                .put("weather", new JSONObject().put("cc", current).put("dw", days)));
    }

    private static JSONObject condition(String code, int fahrenheit) throws Exception {
        return new JSONObject().put("s", code).put("sT", code + " text").put("t", fahrenheit);
    }

    private WeatherView page(WeatherLocation location) {
        host = new PageHost();
        WeatherView view = new WeatherView(host, new LocationWatcher(location));
        // An exact size fixes the strips' widths, so the tap positions below fall on known
        // columns.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2400);
        return view;
    }

    private static void touch(View view, float x) {
        // Only x matters here: it picks the column, and y 5 stays inside the strip.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
    }

    private static int celsius(int fahrenheit) {
        // Float division keeps the fraction until rounding: 72 F gives 40 × 5 / 9 = 22.2, which
        // rounds to 22.
        return Math.round((fahrenheit - 32) * 5 / 9f);
    }

    @Test
    public void dayColumnSelectsTheDayAndTheCurrentDayReturnsToCurrentConditions() throws Exception {
        WeatherView view = page(location(today()));
        WeatherApplication app = WeatherApplication.getInstance();

        // 2.5/5 of the width is the middle of the third of five columns, so day 2 is chosen: code
        // d200, high 72, and no hour chosen. A forecast day has no pressure, so it shows "na", and
        // its wind is 10 + 2 = 12.
        touch(view.dailyView, view.dailyView.width * 2.5f / 5);
        assertEquals(2, view.getDayIndex());
        assertEquals(-1, view.getHourIndex());
        assertEquals("d200", host.code);
        assertEquals(celsius(72), host.tempC);
        assertEquals(2, view.hourlyView.dayIndex);
        assertEquals(UnitFormatter.formatSpeed(12) + " " + UnitFormatter.getSpeedUnit(app), view.detailsView.values[1]);
        assertEquals(app.getString(com.obneren.weatherplusfree.R.string.na), view.detailsView.values[0]);

        // The first column goes back to the current conditions: d300, 68 F, pressure 1013 and
        // visibility 8000.
        touch(view.dailyView, view.dailyView.width * 0.5f / 5);
        assertEquals(0, view.getDayIndex());
        assertEquals(-1, view.getHourIndex());
        assertEquals("d300", host.code);
        assertEquals(celsius(68), host.tempC);
        assertEquals(UnitFormatter.formatPressure(app, 1013), view.detailsView.values[0]);
        assertEquals(UnitFormatter.formatDistance(app, 8000), view.detailsView.values[2]);
    }

    @Test
    public void hourColumnsPastTheDaysEntriesSelectTheNextDay() throws Exception {
        WeatherView view = page(location(today()));
        // The hourly strip has eight equal columns.
        float column = view.hourlyView.viewWidth / 8f;

        // Day 0 has five entries: column 2 is its entry 2, passed in the eight-slot form 3 + 2.
        touch(view.hourlyView, column * 2.5f);
        assertEquals(0, view.getDayIndex());
        assertEquals(5, view.getHourIndex());
        // Day 0, entry 2: CODES[(0 + 2) % 6] and 40 + 0 + 2 = 42 F.
        assertEquals(CODES[2], host.code);
        assertEquals(celsius(42), host.tempC);

        // Column 6 lies past midnight: the next day's entry 1.
        touch(view.hourlyView, column * 6.5f);
        // Day 1, entry 1: CODES[(2 + 1) % 6] is CODES[3], at 40 + 5 + 1 = 46 F. The strip itself
        // stays on day 0 and highlights column 6.
        assertEquals(1, view.getDayIndex());
        assertEquals(1, view.getHourIndex());
        assertEquals(CODES[3], host.code);
        assertEquals(celsius(46), host.tempC);
        assertEquals(0, view.hourlyView.dayIndex);
        assertEquals(6, view.hourlyView.highLightIndex);
    }

    @Test
    public void currentIconTakesTheNightVariantOutsideSunriseToSunset() throws Exception {
        assertEquals("d300", page(location(today())).getWeatherCode());
        // When the forecast starts in 2000, the current code comes back as its night variant.
        assertEquals("n300", page(location("2000-01-01")).getWeatherCode());
    }

    private static Drawable drawable(View view, String name) throws Exception {
        Field field = view.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (Drawable) field.get(view);
    }

    @Test
    public void barsTakeTheOpacitySettingsAndTheMinimalIconStaysInTheView() throws Exception {
        AppSettings settings = WeatherApplication.getInstance().getLocationRepository();
        // 50% of 255 is 127.5, which gives the alpha of 127 checked below.
        settings.setForeground(50);
        settings.setBackground(50);
        Canvas canvas = new Canvas(Bitmap.createBitmap(720, 2400, Bitmap.Config.ARGB_8888));
        settings.setLayout(LayoutMode.MINIMAL);
        MinimalView minimal = page(location(today())).minimalView;
        minimal.draw(canvas);
        assertEquals(127, drawable(minimal, "bottomBar").getAlpha());
        // After drawing, the minimal view's condition icon must not start above the top of the
        // view.
        assertTrue(drawable(minimal, "conditionIcon").getBounds().top >= 0);

        // In the ALL layout, the clock panel's bottom bar takes the same alpha.
        settings.setLayout(LayoutMode.ALL);
        ClockView clock = page(location(today())).clockView;
        clock.draw(canvas);
        assertEquals(127, drawable(clock, "barBottom").getAlpha());
    }

    @Test
    public void pageShowsThePanelsOfTheLayoutMode() throws Exception {
        // MINIMAL shows only the minimal panel; the clock and the weather image are gone.
        WeatherApplication.getInstance().getLocationRepository().setLayout(LayoutMode.MINIMAL);
        WeatherView view = page(location(today()));
        assertEquals(View.VISIBLE, view.minimalView.getVisibility());
        assertEquals(View.GONE, view.clockView.getVisibility());
        assertEquals(View.GONE, view.weatherImage.getVisibility());

        WeatherApplication.getInstance().getLocationRepository().setLayout(LayoutMode.NODETAILS);
        // After each setting change, updateLayout is called on the existing view before its panels
        // are checked. NODETAILS leaves the details invisible, keeping their space, rather than
        // gone.
        view.updateLayout();
        assertEquals(View.VISIBLE, view.clockView.getVisibility());
        assertEquals(View.VISIBLE, view.hourlyView.getVisibility());
        assertEquals(View.INVISIBLE, view.detailsView.getVisibility());
        assertEquals(View.GONE, view.minimalView.getVisibility());

        // the image hidden by the text mode shows again with clock and days
        WeatherApplication.getInstance().getLocationRepository().setLayout(LayoutMode.TEXT);
        // TEXT first hides the image, so the next mode has to show it again.
        // CLOCKANDDAILYNODETAILS then leaves the hourly strip invisible.
        view.updateLayout();
        WeatherApplication.getInstance().getLocationRepository().setLayout(LayoutMode.CLOCKANDDAILYNODETAILS);
        view.updateLayout();
        assertEquals(View.VISIBLE, view.weatherImage.getVisibility());
        assertEquals(View.INVISIBLE, view.hourlyView.getVisibility());
    }
}
