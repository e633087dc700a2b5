package transport;

import app.config.AppConfig;
import app.history.ComponentDispatcher;
import app.scan.handler.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Posts resolve requests to the resolver server of the config that its dispatcher holds. */
public final class Transport {
    /** Kind 6; its delegate is the AppConfig. */
    public final ComponentDispatcher config;

    public Transport(ComponentDispatcher config) {
        this.config = config;
    }

    /** The server's status and body; an error status comes back as a response, not thrown. */
    public final HttpResponse post(String body) throws IOException {
        AppConfig config = (AppConfig) this.config.delegate;
        HttpURLConnection connection = (HttpURLConnection) new URL(config.server).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (config.user != null) {
                String credentials = config.user + ":" + config.pass;
                connection.setRequestProperty("Authorization",
                        "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    stream.transferTo(text);
                }
            }
            return new HttpResponse(code, text.toString(StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }
}
