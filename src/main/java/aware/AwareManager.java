/*
 * Builds an outgoing HTTP request: it starts as a GET with an empty header set and no tags, lets
 * the method and body be changed, and builds only once context is set.
 */
package aware;

import java.util.Collections;

import httpclient.MultipartRequestBody;
import httpclient.OutgoingRequest;
import payoff.ProductDetails;

/** OkHttp Request.Builder; kind 14 starts a GET with empty headers (sink) and no tags. */
public final class AwareManager {
    public Object context;
    public String method;
    public Object sink;
    public Object body;
    public Object tags;

    public AwareManager(int kind) {
        this.tags = Collections.emptyMap();
        this.method = "GET";
        this.sink = new ProductDetails();
    }

    /** Headers.Builder.removeAll for the named header. */
    public void logMessage(String name) {
        ((ProductDetails) sink).removeEntry(name);
    }

    /**
     * A null or empty method is rejected; the body is stored as given, null included.
     */
    public void setMethod(String method, MultipartRequestBody body) {
        if (method == null || method.length() == 0) {
            throw new IllegalArgumentException("method == null or empty");
        }
        this.method = method;
        this.body = body;
    }

    /**
     * context must be set before building, otherwise an IllegalStateException is thrown.
     */
    public OutgoingRequest buildRequest() {
        if (context == null) {
            throw new IllegalStateException("url == null");
        }
        return new OutgoingRequest(context, method, sink, body);
    }
}
