/*
 * Multi-producer FIFO built from a chain of QueueSegment, with _cur pointing at the live segment.
 * When a segment reports it is full or frozen, the caller gets or builds its successor through
 * nextOrCreate. It then moves _cur forward with compareAndSet and retries there. close marks the
 * live segment closed, after which addLast returns false.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Lock Free Queue
 */
public class LockFreeQueue {
    public static final AtomicReferenceFieldUpdater  cursorUpdater =
            AtomicReferenceFieldUpdater.newUpdater(LockFreeQueue.class, Object.class, "_cur");
    private volatile Object _cur = new QueueSegment(8, false);

    public final boolean addLast(Object element) {
        while (true) {
            QueueSegment queue = (QueueSegment) _cur;
            // Result codes: 0 means added, 1 means full or frozen so move to the successor, 2
            // means closed.
            int addResult = queue.tryAddLast(element);
            if (addResult == 0) {
                return true;
            } else {
                if (addResult == 1) {
                    QueueSegment next = queue.nextOrCreate();
                    // Spins only while _cur still holds the old segment. If another thread already
                    // advanced it, the outer loop reloads _cur.
                    while (!cursorUpdater.compareAndSet(this, queue, next)
                            && cursorUpdater.get(this) == queue) {}
                } else if (addResult == 2) {
                    return false;
                }
            }
        }
    }

    public final void close() {
        while (true) {
            QueueSegment currentQueue = (QueueSegment) _cur;
            if (currentQueue.close()) {
                return;
            }
            QueueSegment next = currentQueue.nextOrCreate();
            while (!cursorUpdater.compareAndSet(this, currentQueue, next)
                    && cursorUpdater.get(this) == currentQueue) {}
        }
    }

    public final int size() {
        // Counts only the elements of the current segment.
        return ((QueueSegment) _cur).size();
    }

    public final Object removeFirst() {
        while (true) {
            QueueSegment currentQueue = (QueueSegment) _cur;
            Object result = currentQueue.removeFirstOrNull();
            // FROZEN_REMOVED means this segment was frozen and copied into a successor, so the
            // remove retries there. null is returned as is.
            if (result != QueueSegment.FROZEN_REMOVED) {
                return result;
            }

            QueueSegment next = currentQueue.nextOrCreate();
            while (!cursorUpdater.compareAndSet(this, currentQueue, next)
                    && cursorUpdater.get(this) == currentQueue) {
                // lock-free loop
            }
        }
    }
}
