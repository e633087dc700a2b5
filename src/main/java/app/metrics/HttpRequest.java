package app.metrics;

import android.net.Uri;

import java.nio.ByteBuffer;
import java.util.Map;

/** A request MetricsClient hands to PayloadHolder.send; kind 1 is the sign-in, 2 the report. */
public final class HttpRequest {
    public final Uri uri;
    public final String method;
    public final Map<String, String> headers;
    public final ByteBuffer body;
    public final int kind;

    public HttpRequest(Uri uri, String method, Map<String, String> headers, ByteBuffer body, int kind) {
        this.uri = uri;
        this.method = method;
        this.headers = headers;
        this.body = body;
        this.kind = kind;
    }
}
