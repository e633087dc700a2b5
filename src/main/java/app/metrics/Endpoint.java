package app.metrics;

/**
 * A metrics backend: MetricsTask asks tokenUrl, the sign-in address (MetricsManager's third
 * argument), for a token and posts the report to resolverUrl, the Track API (its second).
 * clientKey is masked; MetricsTask unmasks it.
 */
public final class Endpoint {
    public final int id;
    public final String tokenUrl;
    public final String resolverUrl;
    public final String clientKey;

    public Endpoint(int id, String trackUrl, String signInUrl, String clientKey) {
        this.id = id;
        this.tokenUrl = signInUrl;
        this.resolverUrl = trackUrl;
        this.clientKey = clientKey;
    }
}
