package com.talrimex.weatherplus.model.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.talrimex.weatherplus.data.weather.ForecastTest;
import com.talrimex.weatherplus.exception.ParseException2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** A place from the older "(w)"/"()" text, from JSON, and back through toJsonString. */
@RunWith(RobolectricTestRunner.class)
public class Location2Test {
    // fields: [0] unused, name, country, county, latitude, longitude, time zone, last update, [8], id, [10]
    static final String PARIS = "()Paris()France()Ile-de-France()48.8566()2.3522()Europe/Paris()5000()x()1002()y";
    // current conditions: humidity, precipitation, pressure, -, temperature, wind speed, -, label, uv, -, -, gust
    static final String WEATHER = "(w)z(cc)()80()1.5()1012()()55()10()()Rain()3()()()7()x(wf)day";

    @Test
    public void textFormReadsFieldsIdAndWeather() throws Exception {
        Location2 paris = new Location2(PARIS + WEATHER, false);
        assertEquals("Paris", paris.getName());
        assertEquals("France", paris.getCountry());
        assertEquals("Ile-de-France", paris.getCounty());
        assertEquals(48.8566, paris.getLatitude(), 0);
        assertEquals(2.3522, paris.getLongitude(), 0);
        assertEquals("Europe/Paris", paris.getTimeZone().getID());
        assertEquals(5000, paris.getLastUpdate());
        assertEquals(1002, paris.getId());
        assertTrue(paris.hasForecast());
        assertEquals(80, paris.getForecast().getCurrentConditions().getHumidity());
        assertEquals(1012, paris.getForecast().getCurrentConditions().getPressure(), 0);
        assertEquals(55, paris.getForecast().getCurrentConditions().getWind().getTemperature());
        assertEquals("Rain", paris.getForecast().getCurrentConditions().getWind().getDirectionTitle());

        assertFalse(new Location2(PARIS + WEATHER, true).hasForecast());
        // without exactly 11 fields there is no id
        assertEquals(0, new Location2(PARIS.substring(0, PARIS.lastIndexOf("()x")), false).getId());
        for (String bad : new String[] {"", "()Paris()France()IDF()north()2.35()UTC()0"}) {
            try {
                new Location2(bad, false);
                fail(bad);
            } catch (ParseException2 expected) {
            }
        }
    }

    @Test
    public void jsonFormAndBackKeepPlaceAndWeather() throws Exception {
        Location2 paris = new Location2(PARIS, true);
        Location2 back = new Location2(new JSONObject(paris.toJsonString(false)));
        assertEquals(1002, back.getId());
        assertEquals("Ile-de-France", back.getCounty());
        assertEquals(48.8566, back.getLatitude(), 0);
        assertEquals("Europe/Paris", back.getTimeZone().getID());
        assertEquals(paris.getKey(), back.getKey());
        assertEquals(0, back.getLastUpdate());
        assertFalse(back.hasForecast());

        // weather set on a place goes into its JSON, and only toJsonString(false) keeps it
        paris.setForecast(ForecastTest.forecast(paris.getTimeZone()));
        Location2 withWeather = new Location2(new JSONObject(paris.toJsonString(false)));
        assertTrue(withWeather.hasForecast());
        assertEquals(2, withWeather.getForecast().getDailyForecasts().size());
        assertFalse(new JSONObject(paris.toJsonString(true)).has("weather"));

        Location2 noZone = new Location2(new JSONObject("{\"name\":\"Nowhere\"}"));
        assertEquals(TimeZone.getTimeZone("GMT"), noZone.getTimeZone());
        assertTrue(Double.isNaN(noZone.getLatitude()));
    }
}
