// Stand-in for the IP-location service (http://www.geoplugin.net/json.gp): an HTTP proxy target that
// answers /json.gp with the place of a city from cities.csv chosen by the caller's address. Runs point
// the JVM's http.proxyHost/http.proxyPort at it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import standin.Cities.City;

/**
 * One shared HttpServer, started and stopped through the synchronized methods, answers /json.gp
 * with a JSON object built from the City picked for the caller, and answers any other path with
 * 404 and "{}".
 */
public class IpLocationServer {
    private static HttpServer server;

    /** Starts the server on the loopback address (port 0: any free port); returns the bound port. */
    public static synchronized int start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", IpLocationServer::handle);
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
        int code = 404;
        String body = "{}";
        if (exchange.getRequestURI().getPath().equals("/json.gp")) {
            InetAddress address = exchange.getRemoteAddress().getAddress();
            // Unlike the real service, which places an IP where it is in the world, the city here
            // comes from a hash of the address bytes, so it has no link to where the caller is;
            // the same address always gets the same city.
            City c = Cities.forAddress(address);
            try {
                body = new JSONObject()
                        .put("geoplugin_request", address.getHostAddress())
                        .put("geoplugin_status", 200)
                        .put("geoplugin_city", c.name)
                        .put("geoplugin_region", c.county)
                        .put("geoplugin_countryName", c.country)
                        .put("geoplugin_timezone", c.timeZone)
                        .put("geoplugin_latitude", String.valueOf(c.latitude))
                        .put("geoplugin_longitude", String.valueOf(c.longitude))
                        .toString();
                code = 200;
            } catch (JSONException e) {
                code = 500;
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
