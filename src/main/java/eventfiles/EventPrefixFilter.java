/*
 * Accepts every file name starting with "event", including names ending in an underscore that
 * EventFileFilter rejects.
 */
package eventfiles;

import java.io.File;
import java.io.FilenameFilter;

public final class EventPrefixFilter implements FilenameFilter
{
    public static final EventPrefixFilter instance = new EventPrefixFilter();

    public final boolean accept(File dir, String filename)
    {
        return filename.startsWith("event");
    }
}
