/*
 * Bundles a request's url, method, headers and body exactly as passed; only the method is typed,
 * the rest are plain objects.
 */
package httpclient;

/** OkHttp Request: url, method, headers and body. */
public final class OutgoingRequest {
    public final Object url;
    public final String method;
    public final Object headers;
    public final Object body;

    public OutgoingRequest(Object url, String method, Object headers, Object body) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.body = body;
    }
}
