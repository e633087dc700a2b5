/*
 * Single-slot mailbox that the Camera1 preview callback and FrameProcessorThread share through
 * DEFAULT. pending holds at most one frame and is guarded by lock. frameAvailable signals the
 * consumer, and bufferQueue carries processed frames back so their buffers can be reused.
 */
package app.camera;

import android.graphics.Point;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

public final class FrameQueue implements Cloneable {
    public static final FrameQueue DEFAULT = new FrameQueue();
    public final ConcurrentLinkedQueue bufferQueue = new ConcurrentLinkedQueue();
    public final ReentrantLock lock = new ReentrantLock();
    public final Semaphore frameAvailable = new Semaphore(0);
    public boolean stopped = false;
    public Frame pending = null;

    public FrameQueue() {
        new Point();

        try {
            Object.class.getMethod("clone");
        } catch (NoSuchMethodException ignored) {
        }
    }

    /**
     * Stores frame as the new pending frame and returns the one it replaced, or null. The consumer
     * never saw the replaced frame, and the caller owns its buffer. One permit is released per
     * call.
     */
    public final Frame swapPending(Frame frame) {
        ReentrantLock lock = this.lock;
        lock.lock();

        Frame previous;
        try {
            previous = this.pending;
            this.pending = frame;
            this.frameAvailable.release();
        } finally {
            lock.unlock();
        }

        return previous;
    }
}
