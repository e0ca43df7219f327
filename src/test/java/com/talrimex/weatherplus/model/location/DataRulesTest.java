/*
 * Checks the data rules under Robolectric. WeatherLocation is parsed from its "()"-separated text
 * form and round-tripped through JSON. Forecast and CurrentConditions are parsed from the server's
 * JSON, including compass-name wind directions. Also covered are the geohash and date helpers,
 * UnitFormatter output under both unit choices, and AppSettings defaults, migration, ordering and
 * removal. The text fixtures are assembled from constants and hour(). setUp waits for the
 * application start and then clears the default preferences, so every test begins with none.
 */
package com.talrimex.weatherplus.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.talrimex.weatherplus.application.WeatherApplication;
import com.talrimex.weatherplus.data.weather.CurrentConditions;
import com.talrimex.weatherplus.data.weather.DailyForecast;
import com.talrimex.weatherplus.data.weather.Forecast;
import com.talrimex.weatherplus.data.weather.Wind;
import com.talrimex.weatherplus.exception.WeatherParseException;
import com.talrimex.weatherplus.settings.AppSettings;
import com.talrimex.weatherplus.units.MiscUtils;
import com.talrimex.weatherplus.units.UnitFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

/** The data rules the jobs rest on: places, the server's weather JSON, units, settings. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {
    // [0] unused, name, country, county, latitude, longitude, time zone, time offset, [8], id, [10]
    private static final String PARIS = "()Paris()France()Ile-de-France()48.8566()2.3522()Europe/Paris()5000()x()1002()y";
    // current conditions: humidity, rain, pressure, -, temperature, wind speed, -, text, uv, -, -, gust, -
    private static final String WEATHER = "(w)z(cc)()80()1.5()1012()()55()10()()Rain()3()()()7()x(wf)";
    private static final TimeZone ZONE = TimeZone.getTimeZone("Europe/Paris");
    private static final long MIDNIGHT = 1709593200000L; // 2024-03-05 00:00 in Paris
    /**
     * One hour in milliseconds, used to place sunrise, sunset and hourly times relative to
     * MIDNIGHT.
     */
    private static final long HOUR = 3600000L;
    // day: date, -, max, -, min (as) sunrise 06:30, sunset 18:15, moon, moon, - (hp) five hours and one cut short
    private static final String DAY = MIDNIGHT + "()x()58()y()41(as)" + (MIDNIGHT + 13 * HOUR / 2) + "()"
            + (MIDNIGHT + 73 * HOUR / 4) + "()0()0()x" + hour(0) + hour(1) + hour(2) + hour(3) + hour(4) + "(hp)1()2";

    /** hour e: time, feels like, temperature 50+e, rain, chance, humidity, wind 8+e, pressure, 45e degrees, point, visibility, cloud %, uv e, text, cloud, gust 20+e, - */
    private static String hour(int e) {
        // Hour e starts 6 + 3e hours after MIDNIGHT, so e from 0 to 4 gives 06:00 through 18:00.
        // For example, e = 1 gives 09:00, temperature 51, wind speed 9 and direction 45, as read
        // back by the test.
        return "(hp)" + (MIDNIGHT + (6 + 3 * e) * HOUR) + "()" + (40 + e) + "()" + (50 + e) + "()0.5()20()70()" + (8 + e)
                + "()1015()" + (45 * e) + "()NE()10000()30()" + e + "()Sunny()2()" + (20 + e) + "()x";
    }
    private WeatherApplication app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws InterruptedException {
        app = WeatherApplication.getInstance();
        // Waits up to about five seconds for the start begun when the app was created. The clear
        // comes after the wait, so whatever that start saved is wiped as well.
        for (int i = 0; i < 500 && !app.isAppReady(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().clear().commit();
    }

    /** The server's JSON: "cc" with "wd", then days ("dw") with hours ("hw"). */
    private static Forecast forecast() throws Exception {
        // The pressure ">1016.4" carries a leading sign that parsing drops. The two days carry
        // wind as a compass name ("NNE") and as a number ("135.0"), so both forms are read.
        return new Forecast(new JSONObject("{\"cc\":{\"dt\":\"2024-03-05 14:30:00\","
                + "\"tf\":48,\"rh\":70,\"v\":12,\"p\":\">1016.4\",\"wd\":{\"t\":52,\"pr\":0.4,\"ws\":12,\"wn\":\"SW\","
                + "\"s\":\"d300\",\"sT\":\"Rain\"}},\"dw\":[" + day("05", "NNE") + "," + day("06", "135.0") + "]}"), ZONE);
    }

    /**
     * Builds one day with a single hour at 12:00 whose wind name is "W". The day's own wind is
     * given by name or by number.
     */
    private static String day(String date, String wind) {
        return "{\"dt\":\"2024-03-" + date + "\",\"tx\":58,\"tn\":41,\"wn\":\"" + wind + "\",\"rise\":\"06:30\","
                + "\"set\":\"18:15\",\"hw\":[{\"dt\":\"2024-03-" + date + " 12:00\",\"wd\":{\"wn\":\"W\",\"sT\":\"Sunny\"}}]}";
    }

    private static Wind wind(String name) throws Exception {
        return new Wind(new JSONObject().put("wn", name));
    }

    @Test
    public void placeFromTextFormAndBackThroughJson() throws Exception {
        // The second argument is false here; with true, as checked below, the place keeps no
        // forecast.
        WeatherLocation paris = new WeatherLocation(PARIS + WEATHER + DAY, false);
        assertEquals("Paris France Ile-de-France Europe/Paris", paris.getName() + " " + paris.getCountry() + " "
                + paris.getCounty() + " " + paris.getTimeZone().getID());
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(1002, paris.getId());
        CurrentConditions current = paris.getForecast().getCurrentConditions();
        assertEquals(80, current.getHumidity());
        assertEquals(1012, current.getPressure(), 0);
        assertEquals("Rain", current.getWind().getDescription());
        // The fifth field, 55, is the value getFeelsLikeTemperature returns.
        assertEquals(55, current.getFeelsLikeTemperature());
        // the day: sunrise and sunset in place, its wind from the fifth hour, the hour cut short left out
        DailyForecast day = paris.getForecast().getDailyForecasts().get(0);
        // 13 * HOUR / 2 is 6.5 hours and 73 * HOUR / 4 is 18.25 hours after MIDNIGHT.
        assertEquals(new Date(MIDNIGHT + 13 * HOUR / 2), day.getSunrise());
        assertEquals(new Date(MIDNIGHT + 73 * HOUR / 4), day.getSunset());
        // The fifth hour, e = 4, has speed 8 + 4 = 12 and direction 45 * 4 = 180.
        assertEquals(12, day.getWindAverage());
        assertEquals(180, day.getWindDirection(), 0);
        // Five full hours are kept; the trailing "(hp)1()2" has too few fields and is dropped.
        assertEquals(5, day.getHourly().size());
        Wind nine = day.getHourly().get(1).getWind();
        assertEquals("51 9 45.0", nine.getTemperature() + " " + nine.getWindSpeed() + " " + nine.getWindDirection());
        assertFalse(new WeatherLocation(PARIS + WEATHER + DAY, true).hasForecast());
        // the id is read only from 11 fields
        assertEquals(0, new WeatherLocation(PARIS.substring(0, PARIS.lastIndexOf("()x")), false).getId());
        try {
            // "north" is not a number where the latitude belongs, so parsing throws.
            new WeatherLocation("()Paris()France()IDF()north()2.35()UTC()0", false);
            fail();
        } catch (WeatherParseException expected) {
        }

        // The place has no forecast yet, so the JSON carries none; the key survives the round
        // trip.
        WeatherLocation back = new WeatherLocation(new JSONObject(paris.toJsonString(false)));
        assertEquals(1002, back.getId());
        assertEquals(paris.getKey(), back.getKey());
        assertFalse(back.hasForecast());
        // weather set on a place goes into its JSON; only toJsonString(false) keeps it
        paris.setForecast(forecast());
        assertTrue(new WeatherLocation(new JSONObject(paris.toJsonString(false))).hasForecast());
        assertFalse(new JSONObject(paris.toJsonString(true)).has("weather"));
        // JSON without a time zone falls back to GMT.
        assertEquals(TimeZone.getTimeZone("GMT"), new WeatherLocation(new JSONObject("{\"name\":\"X\"}")).getTimeZone());
    }

    @Test
    public void weatherFromServerJsonWithPressureTrendAndCompassNames() throws Exception {
        Forecast forecast = forecast();
        CurrentConditions current = forecast.getCurrentConditions();
        assertEquals(1016.4, current.getPressure(), 1e-9);
        assertEquals(52, current.getWind().getTemperature());
        // SW is the tenth compass name, so 10 * 22.5 = 225.
        assertEquals(225, current.getWind().getWindDirection(), 0);
        assertEquals("d300", current.getWind().getWeatherCode());
        DailyForecast today = forecast.getDailyForecasts().get(0);
        assertEquals(new Date(MIDNIGHT), today.getDate());
        // "06:30" is 390 minutes after that day's midnight in ZONE.
        assertEquals(new Date(MIDNIGHT + 390 * 60000L), today.getSunrise());
        // NNE is the second name, so 1 * 22.5; the next day's numeric "135.0" is read as is.
        assertEquals(22.5, today.getWindDirection(), 0);
        assertEquals(135, forecast.getDailyForecasts().get(1).getWindDirection(), 0);
        assertEquals(new Date(MIDNIGHT + 12 * 3600000L), today.getHourly().get(0).getTime());
        // W is the thirteenth name, so 12 * 22.5 = 270.
        assertEquals(270, today.getHourly().get(0).getWind().getWindDirection(), 0);

        // A "<" sign is dropped like ">". put returns the same object, so the next line reuses it
        // with a plain "1013".
        JSONObject down = new JSONObject().put("p", "<1009.5").put("wd", new JSONObject());
        assertEquals(1009.5, new CurrentConditions(down, ZONE).getPressure(), 1e-9);
        assertEquals(1013, new CurrentConditions(down.put("p", "1013"), ZONE).getPressure(), 1e-9);
        String[] names = "N NNE NE ENE E ESE SE SSE S SSW SW WSW W WNW NW NNW".split(" ");
        // Name i of the sixteen maps to i * 22.5 degrees, from N at 0 to NNW at 337.5.
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], i * 22.5, wind(names[i]).getWindDirection(), 0);
        }
        // The lower-case "sw" matches no name and gives 0, the same as N.
        assertEquals(0, wind("sw").getWindDirection(), 0);
    }

    @Test
    public void geohashDateFallbackAndUnitConversions() {
        assertEquals("u4pruydqqvj8", MiscUtils.encodeGeohash(57.64911, 10.40744));
        assertEquals(new Date(1709596800000L), MiscUtils.parseDate("2024-03-05", "yyyy-MM-dd", TimeZone.getTimeZone("UTC")));
        long before = System.currentTimeMillis();
        // Text that does not match the pattern yields the current time, so the result must fall
        // between the two clock readings.
        long parsed = MiscUtils.parseDate("yesterday", "yyyy-MM-dd", ZONE).getTime();
        assertTrue(parsed >= before && parsed <= System.currentTimeMillis());

        AppSettings settings = app.getLocationRepository();
        settings.setUseCelsius(false);
        settings.setUseKilometers(false);
        // UnitFormatter reads the units from the app's own repository, so settings must be that
        // instance. The worked values: 212 stays 212, 1013 mbar gives 29.9 inHg, 5000 m gives 3.1
        // mi, speed 10 stays 10 mph, and 25.4 mm gives 1.0 in.
        assertEquals("212 29.9 inHg 3.1 mi 10 mph 1.0 in", UnitFormatter.formatTemperature(212) + " "
                + UnitFormatter.formatPressure(app, 1013) + " " + UnitFormatter.formatDistance(app, 5000) + " "
                + UnitFormatter.formatSpeed(10) + " " + UnitFormatter.getSpeedUnit(app) + " "
                + UnitFormatter.formatPrecipitation(app, 25.4));
        settings.setUseCelsius(true);
        settings.setUseKilometers(true);
        // 212 °F converts to 100 °C and 0 °F to -17.8, shown as -18. 10 mph is about 16.09 km/h,
        // shown as 16. Pressure stays in mbar.
        assertEquals("100 -18 1013.2 mbar 5 km 16 km/h 0.0 mm", UnitFormatter.formatTemperature(212) + " "
                + UnitFormatter.formatTemperature(0) + " " + UnitFormatter.formatPressure(app, 1013.2) + " "
                + UnitFormatter.formatDistance(app, 5000) + " " + UnitFormatter.formatSpeed(10) + " "
                + UnitFormatter.getSpeedUnit(app) + " " + UnitFormatter.formatPrecipitation(app, 0));
    }

    @Test
    public void settingsDefaultsAndWhatAddMoveRemoveSave() throws Exception {
        AppSettings settings = new AppSettings(app);
        assertTrue(settings.isUseCelsius()); // missing keys read as metric until loadSettings
        // foreground 150 is expected back as 100 while background 40 is kept. "(lo)old" is an
        // older-format entry that is expected to be gone once places are saved.
        prefs.edit().putInt("foreground", 150).putInt("background", 40).putString("weatherlocations", "(lo)old").commit();
        Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, "24");
        settings.loadSettings(app.getContentResolver());
        // With the unit keys missing, loadSettings writes Fahrenheit and Miles, unlike the metric
        // reading before it.
        assertEquals("Fahrenheit Miles", prefs.getString("temperatureUnit", "") + " " + prefs.getString("distanceUnit", ""));
        assertFalse(settings.isUseCelsius() || settings.isUseKilometers() || settings.isAutoLockDisabled());
        assertEquals(10800000, settings.getUpdateRate());
        assertEquals(100, settings.getForeground());
        assertEquals(40, settings.getBackground());
        assertTrue(settings.isMilitaryTime());

        for (String name : new String[] {"A", "B", "C", "A"}) {
            // Latitude is the name's char code, so both "A" entries sit at 65, 10 with the same
            // name, and the list keeps three.
            settings.addLocation(new WeatherLocation(0, name, "", "", ZONE, name.charAt(0), 10, 0));
        }
        WeatherLocation a = settings.getLocations().get(0), b = settings.getLocations().get(1), c = settings.getLocations().get(2);
        assertEquals(3, settings.getLocations().size());
        assertFalse(prefs.contains("weatherlocations"));
        // Each place is stored as its own JSON under its key.
        assertEquals("B", new JSONObject(prefs.getString(b.getKey(), "{}")).getString("name"));
        // Starting from [A, B, C], moving 0 to 2 gives [B, C, A], then moving 1 to 0 gives [C, B,
        // A], which is the comma-joined key order expected after saveLocations.
        settings.moveLocation(0, 2);
        settings.moveLocation(1, 0);
        settings.saveLocations();
        assertEquals(c.getKey() + "," + b.getKey() + "," + a.getKey(), prefs.getString("weatherLocationHashes", null));
        settings.removeLocation(b);
        // Removal deletes the place's own JSON entry and rewrites the key list without it.
        assertFalse(prefs.contains(b.getKey()));
        assertEquals(c.getKey() + "," + a.getKey(), prefs.getString("weatherLocationHashes", null));
    }
}
