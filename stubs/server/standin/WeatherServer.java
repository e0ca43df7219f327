// Stand-in for the weather server: POST /searchLocation {"cityName"} answers the matching cities of
// cities.csv; POST /currentCondition {"locationId": "id,id"} or {"latitudeLongitude": "lat,lon;lat,lon"}
// answers one row per place ({"city", "cc", "dw"}), the nearest city for coordinates, with weather
// computed from the city, the date and the hour. Temperatures in F, wind in mph, visibility in m, pressure in mbar,
// rain in mm; condition codes d/n + 000 clear, 100 partly cloudy, 200 cloudy, 300 rain, 400 snow,
// 500 thunderstorm.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

import standin.Cities.City;

/**
 * Answers each POST by parsing the body as JSON and choosing by the end of the path. A name search
 * returns the cityJson of every Cities.search match. A current-condition request returns one row
 * per location id that is found, or per coordinate pair's nearest city, each with the current
 * conditions and seven daily forecasts starting today. A body that is not JSON, or a number that
 * fails to parse, gives 400, and any other request gives 404. One shared static server is started
 * and stopped through synchronized methods.
 */
public class WeatherServer {
    private static final String[] TEXTS = {"Clear", "Partly cloudy", "Cloudy", "Rain", "Snow", "Thunderstorm"};
    private static HttpServer server;

    /** Starts the server on the loopback address (port 0: any free port); returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", WeatherServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            JSONObject request = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/searchLocation") && request.has("cityName")) {
                JSONArray found = new JSONArray();
                for (City c : Cities.search(request.getString("cityName"))) found.put(cityJson(c));
                body = found.toString();
            } else if (path.endsWith("/currentCondition") && (request.has("locationId") || request.has("latitudeLongitude"))) {
                body = conditions(request).toString();
            } else {
                code = 404;
                body = "{\"error\":\"unknown request\"}";
            }
        } catch (JSONException | NumberFormatException e) {
            code = 400;
            body = "{\"error\":\"bad request\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JSONArray conditions(JSONObject request) throws JSONException {
        JSONArray rows = new JSONArray();
        if (request.has("locationId")) {
            for (String id : request.getString("locationId").split(",")) {
                City c = Cities.byId(Integer.parseInt(id.trim()));
                if (c != null) rows.put(row(c));
            }
        } else {
            for (String pair : request.getString("latitudeLongitude").split(";")) {
                String[] ll = pair.split(",");
                rows.put(row(Cities.nearest(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()))));
            }
        }
        return rows;
    }

    private static JSONObject cityJson(City c) throws JSONException {
        return new JSONObject().put("id", c.id).put("name", c.name).put("county", c.county).put("country", c.country)
                .put("timezone", c.timeZone).put("latitude", c.latitude).put("longitude", c.longitude);
    }

    private static JSONObject row(City c) throws JSONException {
        ZonedDateTime now = ZonedDateTime.now(ZoneId.of(c.timeZone));
        JSONArray days = new JSONArray();
        for (int d = 0; d < 7; d++) {
            days.put(day(c, now.toLocalDate().plusDays(d), d == 0 ? now.getHour() / 3 * 3 : 0));
        }
        return new JSONObject().put("city", cityJson(c)).put("cc", current(c, now)).put("dw", days);
    }

    private static JSONObject current(City c, ZonedDateTime now) throws JSONException {
        LocalDate date = now.toLocalDate();
        double hour = now.getHour() + now.getMinute() / 60.0;
        int slot = now.getHour() / 3 * 3;
        int t = (int) Math.round(temperature(c, date, hour));
        int kind = kind(c, date, slot, t);
        int speed = windSpeed(c, date, slot, kind);
        int humidity = humidity(c, date, slot, kind);
        double pressure = pressure(c, date, kind);
        double before = pressure(c, date.minusDays(1), kind(c, date.minusDays(1), slot, t));
        String trend = pressure > before + 1 ? ">" : pressure < before - 1 ? "<" : "";
        return new JSONObject()
                .put("dt", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")))
                .put("tf", feelsLike(t, speed, humidity))
                .put("d", (int) windDirection(c, date, slot))
                .put("rh", humidity)
                .put("v", (6 - kind) * 4000 - humidity * 20)
                .put("p", trend + String.format(Locale.US, "%.1f", pressure))
                .put("wd", condition(c, date, slot, hour));
    }

    private static JSONObject day(City c, LocalDate date, int firstSlot) throws JSONException {
        double[] sun = sun(c, date);
        JSONArray hours = new JSONArray();
        for (int slot = firstSlot; slot < 24; slot += 3) {
            hours.put(new JSONObject()
                    .put("dt", date + String.format(Locale.US, " %02d:00", slot))
                    .put("wd", condition(c, date, slot, slot)));
        }
        double rain = 0, wind = 0, gust = 0;
        int wet = 0;
        for (int slot = 0; slot < 24; slot += 3) {
            int kind = kind(c, date, slot, (int) Math.round(temperature(c, date, slot)));
            double r = precipitation(c, date, slot, kind);
            int s = windSpeed(c, date, slot, kind);
            rain += r;
            wet += r > 0 ? 1 : 0;
            wind += s / 8.0;
            gust = Math.max(gust, s * 1.5);
        }
        int noonKind = kind(c, date, 12, (int) Math.round(temperature(c, date, 12)));
        double cloud = noonKind == 0 ? 1 : noonKind == 1 ? 0.7 : 0.35;
        double noonHeight = 90 - Math.abs(c.latitude - declination(date));
        return new JSONObject()
                .put("dt", date.toString())
                .put("tx", (int) Math.round(temperature(c, date, 15)))
                .put("tn", (int) Math.round(temperature(c, date, 3)))
                .put("pr", Math.round(rain * 10) / 10.0)
                .put("pp", wet * 100 / 8)
                .put("wsx", (int) Math.round(gust))
                .put("wsa", (int) Math.round(wind))
                .put("wn", String.valueOf(windDirection(c, date, 12)))
                .put("s", String.format(Locale.US, "d%d00", noonKind))
                .put("sT", TEXTS[noonKind])
                .put("rise", clock(sun[0]))
                .put("set", clock(sun[1]))
                .put("dl", (int) Math.round((sun[1] - sun[0]) * 60))
                .put("uv", (int) Math.max(0, Math.round(11 * Math.max(0, noonHeight) / 90 * cloud)))
                .put("hw", hours);
    }

    /** The condition ("wd") of the 3-hour slot holding the hour: code, text, temperature, rain, wind. */
    private static JSONObject condition(City c, LocalDate date, int slot, double hour) throws JSONException {
        int t = (int) Math.round(temperature(c, date, hour));
        int kind = kind(c, date, slot, t);
        double[] sun = sun(c, date);
        boolean day = hour >= sun[0] && hour < sun[1];
        return new JSONObject()
                .put("t", t)
                .put("pr", precipitation(c, date, slot, kind))
                .put("ws", windSpeed(c, date, slot, kind))
                .put("wn", String.valueOf(windDirection(c, date, slot)))
                .put("s", String.format(Locale.US, "%s%d00", day ? "d" : "n", kind))
                .put("sT", TEXTS[kind]);
    }

    /** A number in [0, 1) fixed by the city, the date and the salt. */
    private static double noise(City c, LocalDate date, int salt) {
        // Unlike a real weather service, nothing here is observed or fetched: every reading comes
        // from this hash of the city id, the day and a salt. So a given city, day and slot always
        // get the same weather, and within a day only the current time changes the answer.
        long h = c.id * 0x9E3779B97F4A7C15L + date.toEpochDay() * 0xC2B2AE3D27D4EB4FL + salt * 0x165667B19E3779F9L;
        h = (h ^ (h >>> 30)) * 0xBF58476D1CE4E5B9L;
        h = (h ^ (h >>> 27)) * 0x94D049BB133111EBL;
        h ^= h >>> 31;
        return (h >>> 11) * 0x1.0p-53;
    }

    /** Temperature in F: warmer towards the equator, seasonal by hemisphere, warmest at 15:00. */
    private static double temperature(City c, LocalDate date, double hour) {
        double lat = Math.abs(c.latitude);
        double peakDay = c.latitude >= 0 ? 200 : 17;
        double celsius = 29 - 0.42 * lat
                + 0.16 * lat * Math.cos(2 * Math.PI * (date.getDayOfYear() - peakDay) / 365.25)
                + (noise(c, date, 1) - 0.5) * 6
                + 4.5 * Math.cos(2 * Math.PI * (hour - 15) / 24);
        return celsius * 9 / 5 + 32;
    }

    /** 0 clear, 1 partly cloudy, 2 cloudy, 3 rain, 4 snow, 5 thunderstorm. */
    private static int kind(City c, LocalDate date, int slot, int temperatureF) {
        double r = 0.5 * noise(c, date, 2) + 0.5 * noise(c, date, 100 + slot);
        int kind = r < 0.3 ? 0 : r < 0.5 ? 1 : r < 0.68 ? 2 : r < 0.9 ? 3 : 5;
        if (kind == 5 && temperatureF < 50) kind = 3;
        if (kind == 3 && temperatureF <= 34) kind = 4;
        return kind;
    }

    private static double precipitation(City c, LocalDate date, int slot, int kind) {
        double n = noise(c, date, 300 + slot);
        double mm = kind == 3 ? 0.5 + 4 * n : kind == 4 ? 0.3 + 3 * n : kind == 5 ? 4 + 10 * n : 0;
        return Math.round(mm * 10) / 10.0;
    }

    private static int windSpeed(City c, LocalDate date, int slot, int kind) {
        return (int) Math.round(3 + 17 * noise(c, date, 200 + slot) + (kind == 5 ? 8 : 0));
    }

    /** Degrees, in compass steps of 22.5, turning a little through the day. */
    private static double windDirection(City c, LocalDate date, int slot) {
        return ((int) (noise(c, date, 3) * 16) + slot / 9) % 16 * 22.5;
    }

    private static int humidity(City c, LocalDate date, int slot, int kind) {
        return (int) Math.min(100, Math.round(45 + 30 * noise(c, date, 400 + slot) + (kind >= 3 ? 20 : 0)));
    }

    private static double pressure(City c, LocalDate date, int kind) {
        return Math.round((1013 + (noise(c, date, 4) - 0.5) * 30 - (kind >= 3 ? 8 : 0)) * 10) / 10.0;
    }

    private static int feelsLike(int t, int windMph, int humidity) {
        if (t <= 50 && windMph > 3) {
            double v = Math.pow(windMph, 0.16);
            return (int) Math.round(35.74 + 0.6215 * t - 35.75 * v + 0.4275 * t * v);
        }
        return t >= 80 ? t + Math.max(0, humidity - 40) / 10 : t;
    }

    private static double declination(LocalDate date) {
        return 23.44 * Math.sin(2 * Math.PI * (284 + date.getDayOfYear()) / 365);
    }

    /** Local sunrise and sunset, in hours after midnight. */
    private static double[] sun(City c, LocalDate date) {
        double lat = Math.toRadians(c.latitude), decl = Math.toRadians(declination(date));
        double cosH = Math.max(-1, Math.min(1, -Math.tan(lat) * Math.tan(decl)));
        double halfDay = Math.toDegrees(Math.acos(cosH)) / 15;
        double offset = ZoneId.of(c.timeZone).getRules().getOffset(date.atTime(12, 0)).getTotalSeconds() / 3600.0;
        double noon = 12 - c.longitude / 15 + offset;
        return new double[]{Math.max(0, noon - halfDay), Math.min(23 + 59 / 60.0, noon + halfDay)};
    }

    private static String clock(double hours) {
        int minutes = (int) Math.round(hours * 60);
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }
}
