/*
 * Copies the builder's flag once. toString gives "no-cache" when the flag is set and an empty
 * value otherwise.
 */
package httpclient;

/** OkHttp CacheControl: the Cache-Control header value. */
public final class CachePolicy {
    public final boolean noCache;

    public CachePolicy(CachePolicyBuilder builder) {
        this.noCache = builder.noCache;
    }

    @Override
    public String toString() {
        return noCache ? "no-cache" : "";
    }
}
