package J;

import java.util.WeakHashMap;

/** ViewCompat state: a per-view map. */
public final class X_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
