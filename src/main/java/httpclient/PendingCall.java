package httpclient;

import java.io.IOException;

/**
 * OkHttp RealCall. No interceptor chain (network engine) is linked into the app, so getResponse
 * fails with an IOException.
 */
public final class PendingCall {
    public final HttpClient client;
    public final OutgoingRequest request;
    public CallListener listener;
    public boolean executed;
    public final FollowUp followUp = new FollowUp();
    public final Timeout timeout = new Timeout();

    public PendingCall(HttpClient client, OutgoingRequest request, boolean forWebSocket) {
        this.client = client;
        this.request = request;
    }

    public IncomingResponse getResponse() throws IOException {
        throw new IOException("no HTTP engine for " + request.url);
    }

    /** The failure to report once the call's timeout is left; a timed-out call is not tracked here. */
    public IOException timeoutExit(IOException cause) {
        return cause;
    }

    /** RetryAndFollowUpInterceptor: keeps the caller's stack trace. */
    public static final class FollowUp {
        public Object callStackTrace;
    }

    /** AsyncTimeout around the call. */
    public static final class Timeout {
        public void enter() {
        }
    }
}
