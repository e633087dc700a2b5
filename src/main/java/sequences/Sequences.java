/*
 * Drains a sequence's iterator into a new ArrayList in order; an empty sequence gives an empty
 * list.
 */
package sequences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** kotlin.sequences toList. */
public final class Sequences {
    public static List toList(ItemSequence sequence) {
        List list = new ArrayList();
        for (Iterator it = sequence.iterator(); it.hasNext(); ) {
            list.add(it.next());
        }
        return list;
    }
}
