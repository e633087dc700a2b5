// Stand-in for the hosts payoff images are served from (not to be had): a local HTTP server on
// 127.0.0.1 serving the files a test writes into its folder (anything else gets 404), counting the
// requests per path. The name images.example leads here through the JVM's jdk.net.hosts.file
// (stubs/hosts, set in surefire's argLine).
package images;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageStandIn implements AutoCloseable {
    public final File root;
    /** Path to the number of requests for it. */
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    public final HttpServer server;

    public ImageStandIn(File root) throws IOException {
        this.root = root;
        root.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            File file = new File(root, path.substring(1));
            byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : "not found".getBytes();
            exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** The address of a file under root, as a payoff's image URL. */
    public String url(String name) {
        return "http://images.example:" + server.getAddress().getPort() + "/" + name;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
