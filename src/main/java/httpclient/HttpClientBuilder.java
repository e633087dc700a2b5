/*
 * Carries a call timeout in milliseconds, 0 by default or copied from a client, into HttpClient's
 * constructor.
 */
package httpclient;

/** OkHttp OkHttpClient.Builder: the call timeout. */
public final class HttpClientBuilder {
    public int timeoutMillis;

    public HttpClientBuilder() {
    }

    public HttpClientBuilder(HttpClient client) {
        this.timeoutMillis = client.timeoutMillis;
    }
}
