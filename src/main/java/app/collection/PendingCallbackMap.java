package app.collection;

import java.util.HashMap;

/** SimpleArrayMap of pending font requests to their callback lists. */
public final class PendingCallbackMap extends HashMap {
}
