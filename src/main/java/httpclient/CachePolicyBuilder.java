/*
 * The flag stays false unless it is set before CachePolicy copies it.
 */
package httpclient;

/** OkHttp CacheControl.Builder. */
public final class CachePolicyBuilder {
    public boolean noCache;
}
