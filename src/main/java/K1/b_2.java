/*
 * Re-exports the shared eventfiles.EventPrefixFilter instance for listing event files by name.
 */
package K1;

import java.io.FilenameFilter;

/** Crashlytics event-file filter. */
public final class b_2 {
    public static final FilenameFilter a = eventfiles.EventPrefixFilter.instance;
}
