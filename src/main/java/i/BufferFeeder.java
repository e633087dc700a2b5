package i;

import H0.AudioBuffer;

import app.metrics.BufferQueue;
import app.metrics.SettingsStore;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The audio detector's buffer pool: eight 4000-byte buffers (125 ms each of 16 kHz 16-bit mono,
 * one second in all). queue is the writer's view of it and feed the detector's.
 */
public final class BufferFeeder {
    public final LinkedBlockingQueue empty = new LinkedBlockingQueue();
    public final LinkedBlockingQueue filled = new LinkedBlockingQueue();
    public final BufferQueue queue = new BufferQueue(empty, filled, false);
    public final BufferQueue feed = new BufferQueue(filled, empty, true);

    public BufferFeeder(SettingsStore settings) {
        for (int n = 0; n < 8; n++) {
            empty.add(new AudioBuffer(4000));
        }
    }

    /**
     * Purges: every filled buffer not yet fed is emptied and goes back to the empty list. The
     * writer calls this when it finds no empty buffer (the detector fell behind), release() before
     * deinitializing.
     */
    public final void signal() {
        AudioBuffer buffer;
        while ((buffer = (AudioBuffer) filled.poll()) != null) {
            buffer.data.clear();
            empty.add(buffer);
        }
    }
}
