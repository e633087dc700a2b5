package app.metrics;

/**
 * A metrics backend: MetricsTask asks resolverUrl for the sign-in token and posts the report under
 * tokenUrl, so resolverUrl holds the sign-in address (MetricsManager's third argument) and
 * tokenUrl the Track API (its second). clientKey is masked; MetricsTask unmasks it.
 */
public final class Endpoint {
    public final int id;
    public final String tokenUrl;
    public final String resolverUrl;
    public final String clientKey;

    public Endpoint(int id, String trackUrl, String signInUrl, String clientKey) {
        this.id = id;
        this.tokenUrl = trackUrl;
        this.resolverUrl = signInUrl;
        this.clientKey = clientKey;
    }
}
