package U0;

import java.util.concurrent.Executor;

/** DataTransport DefaultScheduler: its executor runs the send tasks. */
public final class a_2 {
    public Executor executor;
}
