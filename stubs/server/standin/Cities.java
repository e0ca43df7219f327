// Stand-in for the weather service's place data: the cities of cities.csv (shipped beside this
// class), shared by the weather and IP-location stand-in servers.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Loads cities.csv once, when the class is initialised, into an unmodifiable list, splitting each
 * non-blank line not starting with # on commas into name, county, country, time zone, latitude,
 * longitude and id. Every lookup scans that list in order: by id, by smallest great-circle
 * distance, by case-insensitive name substring, or by hashing an address's bytes to an index.
 */
public final class Cities {

    public static final class City {
        public final String name, county, country, timeZone;
        public final double latitude, longitude;
        public final int id;

        City(String[] f) {
            name = f[0];
            county = f[1];
            country = f[2];
            timeZone = f[3];
            latitude = Double.parseDouble(f[4]);
            longitude = Double.parseDouble(f[5]);
            id = Integer.parseInt(f[6]);
        }

        /** Great-circle distance in km. */
        double distanceTo(double lat, double lon) {
            double dLat = Math.toRadians(lat - latitude), dLon = Math.toRadians(lon - longitude);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(latitude))
                    * Math.cos(Math.toRadians(lat)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
            return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        }
    }

    public static final List<City> ALL = load();

    private Cities() {
    }

    private static List<City> load() {
        List<City> cities = new ArrayList<>();
        try (InputStream in = Cities.class.getResourceAsStream("cities.csv");
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    cities.add(new City(line.split(",")));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Collections.unmodifiableList(cities);
    }

    public static City byId(int id) {
        for (City c : ALL) {
            if (c.id == id) return c;
        }
        return null;
    }

    public static City nearest(double lat, double lon) {
        City best = null;
        for (City c : ALL) {
            if (best == null || c.distanceTo(lat, lon) < best.distanceTo(lat, lon)) best = c;
        }
        return best;
    }

    /** Cities whose name contains the text, ignoring case. */
    public static List<City> search(String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        List<City> found = new ArrayList<>();
        for (City c : ALL) {
            if (!q.isEmpty() && c.name.toLowerCase(Locale.ROOT).contains(q)) found.add(c);
        }
        return found;
    }

    /** The city given to a caller's address: the same address always gets the same city. */
    public static City forAddress(InetAddress address) {
        return ALL.get(Math.floorMod(Arrays.hashCode(address.getAddress()), ALL.size()));
    }
}
