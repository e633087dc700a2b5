package app.metrics;

import android.os.Trace;

import app.cache.CacheIndex;
import app.camera.Frame;

import java.util.concurrent.Semaphore;

public final class ReaderThread implements Runnable {
    public final ReaderBase owner;
    public CacheIndex pendingFrame;
    public boolean stopped;
    public Semaphore doneSignal;

    public ReaderThread(ReaderBase owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ReaderBase reader = owner;
        while (!stopped) {
            try {
                // Blocks until read() hands over a frame, or until stop() interrupts.
                reader.frameSignal.acquire();
                Trace.beginSection(reader.name + " async read");

                CacheIndex pending = pendingFrame;
                // pending.index is the frame number; frames carry no rotation, so the reader gets 0.
                reader.readFrame((ScanResultPayload)pending.first, (Frame)pending.second, 0, false);

                Trace.endSection();
                // Clearing the slot lets read() queue the next frame instead of dropping it.
                pendingFrame = null;
            } catch (InterruptedException e) {
                // woken up while waiting for a frame
            } finally {
                // Released on every loop pass, including after an interrupt.
                doneSignal.release();
            }
        }
    }
}
