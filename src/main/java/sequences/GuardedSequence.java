/*
 * Wraps a sequence so that only the first iterator() call reaches it; each later call throws
 * IllegalStateException.
 */
package sequences;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** kotlin ConstrainedOnceSequence: may be iterated only once. */
public final class GuardedSequence implements ItemSequence {
    public final AtomicReference<ItemSequence> ref;

    public GuardedSequence(ItemSequence sequence) {
        this.ref = new AtomicReference<>(sequence);
    }

    @Override
    public Iterator iterator() {
        // getAndSet clears the reference atomically, so even two threads racing here get at most
        // one iterator between them.
        ItemSequence sequence = ref.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
