// Stand-in for the HD video pack download server: serves at /hdvideopack.zip a zip of the
// placeholder clips found in a folder (raw "a<id>.*" stored as "<id>.mp4", the names
// WeatherVideoView plays from the pack); other paths answer 404.
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class DownloadServer {
    public static final String PATH = "/hdvideopack.zip";
    private final HttpServer server;

    private DownloadServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on the port (0 = any free one), serving the clips of clipDir. */
    public static DownloadServer start(int port, final File clipDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PATH, exchange -> {
            byte[] zip = zipClips(clipDir);
            exchange.getResponseHeaders().set("Content-Type", "application/zip");
            exchange.sendResponseHeaders(200, zip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(zip);
            }
        });
        server.start();
        return new DownloadServer(server);
    }

    static byte[] zipClips(File clipDir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            File[] clips = clipDir.listFiles();
            if (clips != null) {
                for (File clip : clips) {
                    String name = clip.getName();
                    if (name.matches("a\\d+\\..*")) {
                        zip.putNextEntry(new ZipEntry(name.substring(1, name.indexOf('.')) + ".mp4"));
                        zip.write(Files.readAllBytes(clip.toPath()));
                        zip.closeEntry();
                    }
                }
            }
        }
        return bytes.toByteArray();
    }

    /** The address to put in the system property VideoPackDownloadTask.URL_PROPERTY. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }
}
