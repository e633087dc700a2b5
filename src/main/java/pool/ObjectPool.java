package pool;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Reusable frame-copy buffers (ChunkBuffer); taken with poll and given back with add. */
public final class ObjectPool {
    public final ConcurrentLinkedQueue pooledBuffers = new ConcurrentLinkedQueue();

    /** The size callers give is how many buffers they expect to cycle; the queue is not bounded by it. */
    public ObjectPool(int size) {
    }

    public final void reset() {
        pooledBuffers.clear();
    }
}
