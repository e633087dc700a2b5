package h;

/**
 * DataTransport DefaultScheduler's send task. No transport backend is registered in the app, so
 * the callback is told the event could not be scheduled.
 */
public final class g_2 implements Runnable {
    public final R0.b_2 context;
    public final B1.a_2 callback;

    public g_2(U0.a_2 scheduler, R0.b_2 context, B1.a_2 callback, R0.a_2 event, int kind, int unused) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.a(new IllegalArgumentException("Transport backend '" + context.backendName + "' is not registered"));
    }
}
