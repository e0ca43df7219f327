// Stand-in for the ad network's playlist server: POST <base>/playlist with a JSON object of request
// parameters. With a "placementId" it answers a playlist for that placement holding one item whose
// content is built from the posted parameters; without one (no fill) it answers 204 with no body.
// Test use: AdServer server = AdServer.start(); System.setProperty("ad.server.url", server.getBaseUrl());
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class AdServer {
    private final HttpServer server;

    private AdServer(HttpServer server) {
        this.server = server;
    }

    /**
     * Starts the server on a free local port.
     */
    public static AdServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/playlist", AdServer::handle);
        server.start();
        return new AdServer(server);
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            if (!request.has("placementId")) {
                exchange.sendResponseHeaders(204, -1);
                return;
            }
            String content = "<div>" + request.getString("placementId") + " "
                    + request.optInt("width") + "x" + request.optInt("height") + "</div>";
            JSONObject playlist = new JSONObject()
                    .put("placementId", request.getString("placementId"))
                    .put("playlist", new JSONArray().put(new JSONObject().put("content", content)));
            send(exchange, 200, playlist.toString());
        } catch (JSONException e) {
            send(exchange, 400, "Bad request: " + e.getMessage());
        } finally {
            exchange.close();
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
