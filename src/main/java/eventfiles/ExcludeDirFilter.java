/*
 * Accepts only directories, skipping the one whose name exactly equals the given name; plain files
 * are always rejected.
 */
package eventfiles;

import java.io.File;
import java.io.FileFilter;

public final class ExcludeDirFilter implements FileFilter
{
    public final String excludedName;

    public ExcludeDirFilter(String dirname)
    {
        this.excludedName = dirname;
    }

    public final boolean accept(File file)
    {
        return file.isDirectory() && !file.getName().equals(this.excludedName);
    }
}
