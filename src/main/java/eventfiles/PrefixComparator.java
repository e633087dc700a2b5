/*
 * Orders files by the first EventFiles.prefixLength characters of their names, so names sharing
 * that prefix compare equal; a name shorter than the prefix makes substring throw.
 */
package eventfiles;

import java.io.File;
import java.util.Comparator;

public final class PrefixComparator implements Comparator
{
    public final int compare(Object first, Object second)
    {
        File firstFile = (File) first;
        File secondFile = (File) second;
        String keyFirst = firstFile.getName().substring(0, EventFiles.prefixLength);
        String keySecond = secondFile.getName().substring(0, EventFiles.prefixLength);
        return keyFirst.compareTo(keySecond);
    }

    public static final PrefixComparator instance = new PrefixComparator();
}
