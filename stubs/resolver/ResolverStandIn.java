// Stand-in for the resolver server (not to be had): a local HTTP server on 127.0.0.1 that answers
// each resolve request from what a test put under the request's "Payload"; anything else gets 404.
package resolver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class ResolverStandIn implements AutoCloseable {
    /** Payload string to {status, body}. */
    public final Map<String, Object[]> answers = new ConcurrentHashMap<>();
    public final HttpServer server;

    public ResolverStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            Object[] answer;
            try {
                String request = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                answer = answers.getOrDefault(new JSONObject(request).getString("Payload"), new Object[] {404, ""});
            } catch (Exception e) {
                answer = new Object[] {400, ""};
            }
            byte[] body = ((String) answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public void answer(String payload, int status, String body) {
        answers.put(payload, new Object[] {status, body});
    }

    /** The address to give the code as its resolver server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/resolve";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
