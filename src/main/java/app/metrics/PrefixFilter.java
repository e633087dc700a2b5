package app.metrics;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names starting with prefix. The match is case-sensitive, and dir is ignored.
 */
public final class PrefixFilter implements FilenameFilter {
    public final String prefix;

    public PrefixFilter(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(prefix);
    }
}
