/*
 * Accepts names beginning with "event" and rejects any that end in an underscore, e.g. event01
 * passes but event01_ does not.
 */
package eventfiles;

import java.io.File;
import java.io.FilenameFilter;

public final class EventFileFilter implements FilenameFilter
{
    public static final EventFileFilter instance = new EventFileFilter();

    public final boolean accept(File dir, String filename)
    {
        return filename.startsWith("event") && !filename.endsWith("_");
    }
}
