package K1;

import java.util.Comparator;

/** Crashlytics: oldest event file first. */
public final class c_2 {
    public static final Comparator a = eventfiles.PrefixComparator.instance;
}
