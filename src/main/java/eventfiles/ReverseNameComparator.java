/*
 * Sorts files by name in descending lexicographic order by comparing the second name against the
 * first, e.g. event2 comes before event10.
 */
package eventfiles;

import java.io.File;
import java.util.Comparator;

public final class ReverseNameComparator implements Comparator
{
    public final int compare(Object first, Object second)
    {
        File firstFile = (File) first;
        File secondFile = (File) second;
        return secondFile.getName().compareTo(firstFile.getName());
    }

    public static final ReverseNameComparator instance = new ReverseNameComparator();
}
