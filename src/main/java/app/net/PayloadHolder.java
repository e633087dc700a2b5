package app.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import app.metrics.HttpRequest;
import app.scan.handler.HttpResponse;

/**
 * Holds the payload string that a read payload was remapped to (the resolver's cache), or nothing
 * (the metrics client's sender, the barcode reader's per-entry placeholder).
 */
public final class PayloadHolder {
    public final String payload;

    public PayloadHolder() {
        this(null);
    }

    public PayloadHolder(String payload) {
        this.payload = payload;
    }

    /**
     * The metrics client's sender: sends the request and gives back the status and body text (an
     * error status's body too). A request that gets no answer gives status 0 and no body.
     */
    public static HttpResponse send(HttpRequest request) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            connection.setRequestMethod(request.method);
            for (Map.Entry<String, String> header : request.headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (request.body != null) {
                ByteBuffer body = request.body.duplicate();
                byte[] bytes = new byte[body.remaining()];
                body.get(bytes);
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in != null ? new String(in.readAllBytes(), StandardCharsets.UTF_8) : null;
            connection.disconnect();
            return new HttpResponse(code, text);
        } catch (IOException e) {
            return new HttpResponse(0, null);
        }
    }
}
