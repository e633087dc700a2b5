/*
 * Fixed-capacity ring segment of a lock-free queue. One long _state holds head, tail and flags,
 * and every change to it goes through a stateUpdater compareAndSet. A producer first reserves a
 * tail slot by CAS and only then stores its element, so a reserved slot can briefly read null.
 * When the segment fills, nextOrCreate freezes it and copies the pending slots into a successor of
 * twice the capacity. Slots not yet stored get a Placeholder, which the reserving producer later
 * overwrites through the chain.
 */
package app.coroutines;

import java.util.concurrent.atomic.AtomicLongFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import marker.Marker;

/**
 * Lock Free Queue Segment
 *
 * _state packs the head index (bits 0-29), the tail index (bits 30-59),
 * the frozen flag (bit 60) and the closed flag (bit 61).
 */
public final class QueueSegment {

    public static final AtomicLongFieldUpdater stateUpdater;
    public static final Marker FROZEN_REMOVED;
    public static final AtomicReferenceFieldUpdater nextUpdater;

    public final int capacity;
    public final boolean single;
    public final int mask;
    public final AtomicReferenceArray array;
    private volatile Object _next;
    private volatile long _state;

    static {
        nextUpdater = AtomicReferenceFieldUpdater.newUpdater(QueueSegment.class, Object.class, "_next");
        stateUpdater = AtomicLongFieldUpdater.newUpdater(QueueSegment.class, "_state");
        FROZEN_REMOVED = new Marker("REMOVE_FROZEN", 5);
    }

    public QueueSegment(int capacity, boolean single) {
        this.capacity = capacity;
        this.single = single;
        this.mask = capacity - 1;
        this._next = null;
        this._state = 0L;
        this.array = new AtomicReferenceArray(capacity);
        // Indices live in 30 bits, so mask must fit in them.
        if (mask > 1073741823) {
            throw new IllegalStateException("Check failed.".toString());
        }
        // capacity must be a power of two so index & mask wraps like modulo. For example, 8 & 7 is
        // 0 and passes, while 6 & 5 is 4 and fails.
        if ((capacity & mask) != 0) {
            throw new IllegalStateException("Check failed.".toString());
        }
    }

    public final int tryAddLast(Object element) {
        while (true) {
            long state = _state;
            // The segment is frozen or closed. Closed returns 2; frozen returns 1, so the caller
            // moves on.
            if ((0x3000000000000000L & state) != 0L) {
                if ((0x2000000000000000L & state) != 0L) {
                    return 2;
                }

                return 1;
            }

            int head = (int) (0x3FFFFFFFL & state);
            int tail = (int) ((0xFFFFFFFC0000000L & state) >> 30);
            int mask = this.mask;
            // One slot is kept free. With capacity 8 and head 0, tail 6 gives (6+2)&7 == 0 and the
            // add is refused, so at most 6 elements fit.
            if (((tail + 2) & mask) == (head & mask)) {
                return 1;
            }

            // With several consumers, a slot still set means some consumer advanced head but has
            // not cleared it yet. A segment of at least 1024 that is at most half full retries
            // instead of growing.
            if (!single && array.get(tail & mask) != null) {
                if (capacity >= 1024 && ((tail - head) & 0x3FFFFFFF) <= (capacity >> 1)) {
                    continue;
                }
                return 1;
            }

            // Only the tail bits are replaced; the mask keeps the flags and the head.
            int newTailState = (tail + 1) & 0x3FFFFFFF;
            long registeredState = 0xF00000003FFFFFFFL & state;
            if (stateUpdater.compareAndSet(this, state, registeredState | ((long) newTailState << 30))) {
                array.set(tail & mask, element);
                QueueSegment node = this;
                // If the segment froze between the reservation and the store, the copy holds a
                // Placeholder for this index. The loop writes the element into each successor
                // whose slot still holds that Placeholder. It stops at the first unfrozen
                // successor or at a slot already filled.
                do {
                    long curState = node._state;
                    if ((0x1000000000000000L & curState) != 0L) {
                        node = node.nextOrCreate();
                        AtomicReferenceArray nodeArray = node.array;
                        int nodeMask = node.mask;
                        Object nodeTail = nodeArray.get(tail & nodeMask);
                        QueueSegment nodeIndex1 = null;
                        if (nodeTail instanceof Placeholder) {
                            if (((Placeholder) nodeTail).index == tail) {
                                nodeArray.set(tail & nodeMask, element);
                                nodeIndex1 = node;
                            }
                        }

                        node = nodeIndex1;
                    } else {
                        node = null;
                    }
                } while (node != null);
                return 0;
            }
        }
    }

    public final boolean close() {
        long state;
        do {
            state = _state;
            // Already closed counts as success. A frozen segment cannot be closed, so false sends
            // the caller to the successor.
            if ((0x2000000000000000L & state) != 0L) {
                return true;
            }

            if ((state & 0x1000000000000000L) != 0L) {
                return false;
            }
        } while (!stateUpdater.compareAndSet(this, state, state | 0x2000000000000000L));
        return true;
    }

    public final int size() {
        long state = _state;
        // The difference is masked to 30 bits so wrap-around works: head 0x3FFFFFFE and tail 1
        // give 3.
        return ((int) ((state & 0xFFFFFFFC0000000L) >> 30) - (int) (0x3FFFFFFFL & state)) & 0x3FFFFFFF;
    }

    public final boolean isEmpty() {
        long state = _state;
        return (int) (0x3FFFFFFFL & state) == (int) ((state & 0xFFFFFFFC0000000L) >> 30);
    }

    public final QueueSegment nextOrCreate() {
        while (true) {
            long state = _state;
            // Setting frozen first stops any further add or remove here, so state then holds a
            // stable head and tail to copy.
            if ((0x1000000000000000L & state) == 0L) {
                long newState = state | 0x1000000000000000L;
                if (!stateUpdater.compareAndSet(this, state, newState)) {
                    continue;
                }
                state = newState;
            }

            while (true) {
                QueueSegment next = (QueueSegment) _next;
                if (next != null) {
                    return next;
                }

                // Copy the pending elements into a segment of twice the capacity.
                QueueSegment created = new QueueSegment(capacity * 2, single);
                int curHead = (int) (state & 0x3FFFFFFFL);
                int tail = (int) ((state & 0xFFFFFFFC0000000L) >> 30);

                // Copies from head to tail; the same unmasked index maps to a slot of the larger
                // ring.
                while ((curHead & mask) != (tail & mask)) {
                    Object element = array.get(curHead & mask);
                    if (element == null) {
                        // A reserved slot whose element is not stored yet gets a Placeholder with
                        // its index, which tryAddLast replaces.
                        element = new Placeholder(curHead);
                    }

                    created.array.set(curHead & created.mask, element);
                    curHead++;
                }

                // The copy keeps head, tail and the closed bit but clears frozen.
                created._state = state & 0xEFFFFFFFFFFFFFFFL;

                // Only one successor is ever linked. A thread that loses the race drops its copy,
                // and the outer loop returns the winner's.
                while (!nextUpdater.compareAndSet(this, null, created) && nextUpdater.get(this) == null) {
                    // Lock-free loop
                }
            }
        }
    }

    public final Object removeFirstOrNull() {
        Object element;
        long newHead;
        while (true) {
            long state = _state;
            if ((state & 0x1000000000000000L) != 0L) {
                return FROZEN_REMOVED;
            }

            int head = (int) (state & 0x3FFFFFFFL);
            int mask = this.mask;
            int tail = (int) ((0xFFFFFFFC0000000L & state) >> 30);
            // Equal masked indices mean the segment is empty.
            if ((tail & mask) == (head & mask)) {
                return null;
            }

            element = array.get(head & mask);
            // A null at head means a producer reserved the slot but has not stored yet. Multiple
            // consumers spin on it; a single consumer returns null.
            if (element == null) {
                if (single) {
                    return null;
                }
                continue;
            }

            // The element has not been copied in yet, so nothing is returned for now.
            if (element instanceof Placeholder) {
                return null;
            }

            newHead = (head + 1) & 0x3FFFFFFF;
            // Head is advanced by CAS before the slot is cleared, so only the CAS winner owns the
            // element.
            if (stateUpdater.compareAndSet(this, state, (state & 0xFFFFFFFFC0000000L) | newHead)) {
                array.set(this.mask & head, null);
                return element;
            }

            // For a single consumer, a failed CAS means a producer or a freeze changed the state.
            // Removal then finishes in the chain walk below.
            if (single) {
                break;
            }
        }

        // Single consumer: move the head in this segment and in every frozen successor.
        QueueSegment node = this;
        // Frozen nodes are skipped to their successor. The first unfrozen node gets newHead and
        // has its old head slot cleared.
        while (true) {
            long state = node._state;
            int head = (int) (state & 0x3FFFFFFFL);
            if ((state & 0x1000000000000000L) != 0L) {
                node = node.nextOrCreate();
            } else {
                if (!stateUpdater.compareAndSet(node, state, (state & 0xFFFFFFFFC0000000L) | newHead)) {
                    continue;
                }
                node.array.set(node.mask & head, null);
                node = null;
            }

            if (node == null) {
                return element;
            }
        }
    }
}
