package d1;

import java.util.concurrent.Executor;

/** Play-services Task implementation: its result or failure, once set. */
public final class n_2 extends g_2 {
    public Object result;
    public Exception exception;

    @Override
    public boolean isSuccessful() {
        return exception == null;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    /** Runs the continuation on executor; the returned task gets its outcome. */
    public n_2 continueWith(Executor executor, a_2 continuation) {
        n_2 next = new n_2();
        executor.execute(() -> {
            try {
                next.result = continuation.then(this);
            } catch (Exception e) {
                next.exception = e;
            }
        });
        return next;
    }
}
