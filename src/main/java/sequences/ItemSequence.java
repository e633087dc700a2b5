/*
 * Anything that can hand out an iterator over its items.
 */
package sequences;

import java.util.Iterator;

/** kotlin.sequences.Sequence. */
public interface ItemSequence {
    Iterator iterator();
}
