package httpclient;

/** OkHttp OkHttpClient: timeout, dispatcher and event-listener factory. */
public final class HttpClient {
    public final int timeoutMillis;
    public final CallDispatcher dispatcher = new CallDispatcher();
    public final ListenerFactory listenerFactory = new ListenerFactory();

    public HttpClient(HttpClientBuilder builder) {
        this.timeoutMillis = builder.timeoutMillis;
    }

    /** EventListener.Factory that hands out one shared listener. */
    public static final class ListenerFactory {
        public final Object listener = new CallListener();
    }
}
