package F1;

import java.util.Comparator;

import H1.w_2;

/** Crashlytics: custom attributes sorted by key. */
public final class M_2 {
    public static final Comparator a = (first, second) -> ((w_2) first).key.compareTo(((w_2) second).key);
}
