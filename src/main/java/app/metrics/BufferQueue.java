package app.metrics;

import H0.AudioBuffer;

import java.util.concurrent.BlockingQueue;

/**
 * One side's view of the audio buffer pool: acquire() takes from one list and release() puts on
 * the other. The writer's view takes empty buffers and gives back filled ones; the detector's view
 * is the same two lists the other way round, so neither side gets back a buffer of the wrong kind.
 */
public final class BufferQueue {
    public final BlockingQueue from;
    public final BlockingQueue to;
    /** The detector's side waits for a filled buffer; the writer's side never waits. */
    public final boolean waits;

    public BufferQueue(BlockingQueue from, BlockingQueue to, boolean waits) {
        this.from = from;
        this.to = to;
        this.waits = waits;
    }

    /** Null when the writer finds no empty buffer, or when the waiting side is interrupted. */
    public final AudioBuffer acquire() {
        if (!waits) {
            return (AudioBuffer) from.poll();
        }
        try {
            return (AudioBuffer) from.take();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public final void release(AudioBuffer buffer) {
        to.add(buffer);
    }
}
