package transport;

import android.net.Uri;

import app.config.AppConfig;
import app.history.ComponentDispatcher;
import app.metrics.HttpRequest;
import app.net.PayloadHolder;
import app.scan.handler.HttpResponse;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/** Posts resolve requests to the resolver server of the config that its dispatcher holds. */
public final class Transport {
    /** Kind 6; its delegate is the AppConfig. */
    public final ComponentDispatcher config;

    public Transport(ComponentDispatcher config) {
        this.config = config;
    }

    /** The server's status and body; status 0 when the server could not be reached. */
    public final HttpResponse post(String body) {
        AppConfig config = (AppConfig) this.config.delegate;
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Content-Type", "application/json; charset=utf-8");
        if (config.user != null) {
            String credentials = config.user + ":" + config.pass;
            headers.put("Authorization", "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        return PayloadHolder.send(new HttpRequest(Uri.parse(config.server), "POST", headers, StandardCharsets.UTF_8.encode(body), 0));
    }
}
