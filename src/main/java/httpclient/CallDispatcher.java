/*
 * Tracks the calls in flight. finished removes a call and throws if it was never added or was
 * already removed.
 */
package httpclient;

import java.util.ArrayDeque;
import java.util.Collection;

/** OkHttp Dispatcher: the calls running synchronously. */
public final class CallDispatcher {
    public final Collection runningCalls = new ArrayDeque();

    public synchronized void finished(PendingCall call) {
        if (!runningCalls.remove(call)) {
            throw new AssertionError("Call wasn't in-flight!");
        }
    }
}
