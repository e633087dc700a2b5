/*
 * Wraps one iterator as a sequence; each iterator() call returns that same iterator, so the items
 * can be consumed only once.
 */
package sequences;

import java.util.Iterator;

/** Sequence over one iterator (Iterator.asSequence). */
public final class IteratorSequence implements ItemSequence {
    public final Iterator source;

    public IteratorSequence(Iterator source) {
        this.source = source;
    }

    @Override
    public Iterator iterator() {
        return source;
    }
}
