package com.talrimex.weatherplus.data.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

/** The weather server's JSON: current conditions, pressure trend prefix, compass names, days and hours. */
@RunWith(RobolectricTestRunner.class)
public class ForecastTest {
    private static final TimeZone PARIS = TimeZone.getTimeZone("Europe/Paris");

    /** A forecast as the server sends it: "cc" with "wd", two "dw" days with "hw" hours. */
    public static Forecast forecast(TimeZone zone) throws Exception {
        return new Forecast(new JSONObject("{\"lastUpdate\":1700000000000,"
                + "\"cc\":{\"dt\":\"2024-03-05 14:30:00\",\"tf\":48,\"d\":225,\"rh\":70,\"v\":12,\"p\":\">1016.4\","
                + "\"wd\":{\"t\":52,\"pr\":0.4,\"ws\":12,\"wn\":\"SW\",\"s\":\"d300\",\"sT\":\"Rain\"}},"
                + "\"dw\":[" + day("2024-03-05", "NNE") + "," + day("2024-03-06", "135.0") + "]}"), zone);
    }

    private static String day(String date, String wind) {
        return "{\"dt\":\"" + date + "\",\"tx\":58,\"tn\":41,\"pr\":2.5,\"pp\":37,\"wsx\":25,\"wsa\":9,\"wn\":\"" + wind
                + "\",\"s\":\"d300\",\"sT\":\"Rain\",\"rise\":\"06:30\",\"set\":\"18:15\",\"dl\":705,\"uv\":3,"
                + "\"hw\":[{\"dt\":\"" + date + " 12:00\",\"wd\":{\"t\":55,\"wn\":\"W\",\"s\":\"d100\",\"sT\":\"Partly cloudy\"}}]}";
    }

    private static double pressure(String value) throws Exception {
        return new CurrentConditions(new JSONObject("{\"p\":\"" + value + "\",\"wd\":{}}"), PARIS).getPressure();
    }

    @Test
    public void serverJsonGivesCurrentConditionsDaysAndHours() throws Exception {
        Forecast forecast = forecast(PARIS);
        assertTrue(forecast.hasData());
        assertEquals(1700000000000L, forecast.getLastUpdate());
        CurrentConditions current = forecast.getCurrentConditions();
        assertEquals(48, current.getTemperature());
        assertEquals(70, current.getHumidity());
        assertEquals(12, current.getWindSpeed());
        assertEquals(1016.4, current.getPressure(), 1e-9);
        assertEquals(52, current.getWind().getTemperature());
        assertEquals(225, current.getWind().getWindDirection(), 0);
        assertEquals("d300", current.getWind().getDirectionLabel());
        assertEquals("Rain", current.getWind().getDirectionTitle());

        DailyForecast today = forecast.getDailyForecasts().get(0);
        // midnight in Paris (UTC+1 in March), sunrise and sunset as times of that day
        long midnight = 1709593200000L;
        assertEquals(new Date(midnight), today.getDate());
        assertEquals(new Date(midnight + (6 * 60 + 30) * 60000L), today.getSunrise());
        assertEquals(new Date(midnight + (18 * 60 + 15) * 60000L), today.getSunset());
        assertEquals(58, today.getMaxTemp());
        assertEquals(41, today.getMinTemp());
        assertEquals(22.5, today.getWindDirection(), 0);
        assertEquals(135, forecast.getDailyForecasts().get(1).getWindDirection(), 0);
        HourlyForecast noon = today.getHourly().get(0);
        assertEquals(new Date(midnight + 12 * 3600000L), noon.getTime());
        assertEquals(270, noon.getWind().getWindDirection(), 0);
        assertEquals("Partly cloudy", noon.getWind().getDirectionTitle());
    }

    @Test
    public void pressureTrendPrefixAndCompassNames() throws Exception {
        assertEquals(1016.4, pressure(">1016.4"), 1e-9);
        assertEquals(1009.5, pressure("<1009.5"), 1e-9);
        assertEquals(1013, pressure("1013"), 1e-9);
        assertEquals(0, pressure(""), 0);
        assertEquals(0, pressure(">high"), 0);

        String[] names = {"N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE", "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], i * 22.5, new Wind(new JSONObject().put("wn", names[i])).getWindDirection(), 0);
        }
        // unknown or lowercase names count as north; missing numbers are 0
        Wind odd = new Wind(new JSONObject().put("wn", "sw"));
        assertEquals(0, odd.getWindDirection(), 0);
        assertEquals(0, odd.getTemperature());
        assertFalse(new Forecast().hasData());
    }
}
