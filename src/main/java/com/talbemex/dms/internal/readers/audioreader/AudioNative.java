/*
 * Streams raw audio bytes into a native detector through a pool of fixed-capacity ByteBuffers and
 * reports its detections to a weakly held listener. writeAudio runs under lock and copies caller
 * bytes into the pool buffer held in currentBuffer, handing each buffer back once it is full.
 * feedAudio takes a buffer from a queue, applies any pending reset, and passes the idle flag and
 * the bytes to the native side. initialize must run before writeAudio: it creates the native
 * handle, the profiler, the feeder and a max-priority worker thread, and release undoes this in
 * reverse. parseResultString turns a JSON array of detections into payloads and posts them through
 * the handler.
 */
package com.talbemex.dms.internal.readers.audioreader;

import A1.PayloadCache;

import H0.AudioBuffer;
import H0.WorkerThread;

import android.util.Log;

import app.tasks.DeferredTask;

import com.talbemex.dms.internal.SdkInitProvider;

import i.BufferFeeder;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import app.metrics.BufferQueue;
import app.metrics.KbDownloadTask;
import app.metrics.Logger;
import app.metrics.MetricsManager;
import app.metrics.ReaderScheduler;
import app.metrics.ReadPerfMonitor;
import app.metrics.ResultSet;
import app.metrics.ScanResultMessage;
import app.metrics.ScanResultPayload;
import app.metrics.SettingsStore;
import app.metrics.TimedEntry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.main.FullscreenHolder;

import barcode.ParameterMap;
import barcode.talbemex.Payload;

/**
 * Interface for audio native code.
 */
public class AudioNative extends ResultSet {
    private static final String TAG = "AudioNative";
    /**
     * Passed to the PayloadCache constructor; this class only reads and writes that cache's
     * payload field.
     */
    private static final int MAX_HISTORY = 3;

    /**
     * Guards nativeHandle and currentBuffer in writeAudio, initialize and release; feedAudio does
     * not take it.
     */
    public final Object lock = new Object();
    /**
     * Set by writeAudio whenever it cannot get a pool buffer; feedAudio clears it with
     * compareAndSet, so several sets before one feed cause a single nativeReset.
     */
    public final AtomicBoolean resetPending = new AtomicBoolean(false);
    /**
     * Read on every feed and passed to nativeSetIdle as 1 (true) or 0 (false).
     */
    public final AtomicBoolean idle = new AtomicBoolean(false);
    /**
     * Re-read for each detection; once the target has been collected, results are built but not
     * posted.
     */
    public final WeakReference<FullscreenHolder> listenerRef;
    public final PayloadCache lastResult = new PayloadCache(MAX_HISTORY);
    /**
     * Always 0 here, and passed unchanged to nativeInitialize.
     */
    public final int initFlags;

    /**
     * 0 means no native instance; it is nonzero only between a successful initialize and release.
     */
    public long nativeHandle;
    public Object pending;
    public BufferFeeder bufferQueue;
    public WorkerThread workerThread;
    /**
     * Partly filled buffer kept across writeAudio calls, so short writes are packed into one
     * buffer; null when none is held.
     */
    public AudioBuffer currentBuffer;
    public ReadPerfMonitor profiler;

    public AudioNative(FullscreenHolder target) {
        listenerRef = new WeakReference<>(target);
        initFlags = 0;
        Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "AudioWatermark");
    }

    /**
     * Handles one buffer per call: it rewinds the buffer, applies a pending reset, feeds the bytes
     * to native code and releases the buffer, timing each stage with the profiler.
     */
    public static void feedAudio(AudioNative reader, BufferQueue queue) {
        reader.profiler.getClass();
        TimedEntry feedStartEntry = new TimedEntry(0L, 2);
        AudioBuffer audioBuffer = queue.acquire();
        // null when the worker is interrupted while waiting for a filled buffer
        if (audioBuffer == null) {
            return;
        }
        ByteBuffer buffer = audioBuffer.data;
        // Resets the position to 0 and keeps the limit, so remaining() counts bytes from the start
        // of the buffer up to the limit.
        buffer.rewind();

        // The reset happens before the new data reaches native code, so that data is not mixed
        // with detector state from before an overrun.
        if (reader.resetPending.compareAndSet(true, false)) {
            reader.nativeReset(reader.nativeHandle);
        }

        reader.profiler.recordSample(feedStartEntry);
        ReadPerfMonitor prof = reader.profiler;
        // Length in ms at 32000 bytes per second, e.g. 16000 remaining bytes gives (16000 / 32000)
        // * 1000 = 500.
        long duration_ms = (long) ((buffer.remaining() / 32000.0f) * 1000.0f);
        prof.getClass();
        TimedEntry feedEntry = new TimedEntry(duration_ms, 3);
        reader.nativeSetIdle(reader.nativeHandle, reader.idle.get() ? 1 : 0);
        reader.nativeReceiveData(reader.nativeHandle, buffer, buffer.remaining());

        reader.profiler.recordSample(feedEntry);
        // The buffer is handed back only after nativeReceiveData returns.
        queue.release(audioBuffer);
    }

    // region private functions

    private void parseResultString(String resultString) {
        try {
            // Expects an array of objects with an int "detect"; a nonzero value also requires a
            // string "cpm_path".
            JSONArray detectionsArray = new JSONArray(resultString);
            for (int i = 0; i < detectionsArray.length(); i++) {
                JSONObject o = (JSONObject) detectionsArray.get(i);
                int detect = o.getInt("detect");
                if (detect != 0) {
                    // Found something, call the listener
                    String cpmPath = o.getString("cpm_path");
                    Payload payload = new Payload(cpmPath);
                    ScanResultPayload results = new ScanResultPayload();
                    ParameterMap metadata = new ParameterMap();
                    // True when this payload differs from the previously stored one, including the
                    // first detection; the stored payload is then replaced.
                    boolean isDuplicate = !payload.equals(lastResult.payload);
                    lastResult.payload = payload;
                    results.update(payload, metadata, isDuplicate);
                    FullscreenHolder consumer = listenerRef.get();

                    if (consumer != null) {
                        // Non-null reports are handed to a KbDownloadTask on the MetricsManager
                        // executor, separately from the message posted below.
                        ArrayList pendingDownloads = results.reports;
                        if (pendingDownloads != null) {
                            MetricsManager manager = MetricsManager.getInstance();
                            manager.getClass();
                            KbDownloadTask task = new KbDownloadTask(manager, pendingDownloads);
                            manager.executor.execute(task);
                        }
                        ScanResultMessage msg = new ScanResultMessage(consumer, results, 2);
                        // Posts what=1 with the message object, so the listener is reached on the
                        // handler's thread.
                        handler.obtainMessage(1, msg).sendToTarget();
                    }
                }
            }
        } catch (JSONException e) {
            // A parse error stops the loop; detections earlier in the array have already been
            // posted.
            Log.e(TAG, "Invalid JSON data returned from native detector");
        }
    }

    // endregion

    // region package functions

    public final void writeAudio(int audioLen, byte[] audio) {
        profiler.getClass();
        TimedEntry writeEntry = new TimedEntry(0L, 1);
        synchronized (lock) {
            if (nativeHandle != 0L) {
                // The same pool serves both acquiring empty buffers and releasing full ones.
                BufferQueue pool = (BufferQueue) bufferQueue.queue;
                int srcPos = 0;
                // Splits the input across buffers. Example: capacity 4096, position 4000, audioLen
                // 200 copies 96 bytes and releases the buffer, then copies the remaining 104 bytes
                // into a new one.
                while (audioLen > 0) {
                    // make sure there's a buffer to write to
                    if (currentBuffer == null) {
                        currentBuffer = pool.acquire();
                        if (currentBuffer != null) {
                            // clear sets the position to 0 and the limit to capacity before the
                            // buffer is filled.
                            currentBuffer.data.clear();
                        }
                    }
                    // if the buffer isn't available then read was too slow, so purge and move on
                    while (currentBuffer == null) {
                        // Each failed acquire flags a reset and signals the feeder, then retries,
                        // until a buffer is obtained.
                        resetPending.set(true);
                        bufferQueue.signal();
                        currentBuffer = pool.acquire();
                    }
                    ByteBuffer buffer = currentBuffer.data;

                    // copy bytes
                    int spaceLeft = buffer.capacity() - buffer.position();
                    int copyLen = Math.min(spaceLeft, audioLen);
                    buffer.put(audio, srcPos, copyLen);

                    // release buffer if full
                    if (buffer.position() == buffer.capacity()) {
                        // A full buffer is released and dropped so that the next iteration
                        // acquires a fresh one.
                        pool.release(currentBuffer);
                        currentBuffer = null;
                    }

                    // move on to next
                    srcPos += copyLen;
                    audioLen -= copyLen;
                }
            } else {
                Log.e(TAG, "native code is not initialized!");
            }
        }
        profiler.recordSample(writeEntry);
    }

    /**
     * Native init, and the profiler that release() frees, run only while no handle exists.
     * bufferQueue is kept across release and initialize.
     */
    public final void initialize() {
        synchronized (lock) {
            if (nativeHandle == 0L) {
                // A new profiler is created on each attempt, before native init is tried.
                profiler = ReaderScheduler.getInstance().createMonitor("AudioNative", 1, false, 1);
                nativeHandle = this.nativeInitialize(initFlags);
                if (nativeHandle != 0L) {
                    // An existing feeder is reused after release.
                    if (bufferQueue == null) {
                        bufferQueue = new BufferFeeder(new SettingsStore());
                    }
                    workerThread = new WorkerThread(new DeferredTask(this));
                    workerThread.setPriority(Thread.MAX_PRIORITY);
                    workerThread.start();
                } else {
                    Log.e(TAG, "Native code initialization failed");
                }
            }
        }
    }

    public final void release() {
        synchronized (lock) {
            if (nativeHandle != 0L) {
                WorkerThread thread = workerThread;
                // Interrupts, then joins until the join is not interrupted, so the worker has
                // ended before the native handle is freed.
                thread.interrupt();
                while (true) {
                    try {
                        thread.join();
                        break;
                    } catch (InterruptedException e) {
                        // do nothing
                    }
                }

                // Returns the partly filled buffer to the pool so it is not held across a restart.
                if (currentBuffer != null) {
                    ((BufferQueue) bufferQueue.queue).release(currentBuffer);
                }
                currentBuffer = null;

                bufferQueue.signal();
                nativeDeinitialize(nativeHandle);
                // Zeroing the handle makes writeAudio log an error and lets initialize create a
                // new instance.
                nativeHandle = 0L;

                ReaderScheduler.getInstance().removeMonitor(profiler);
            }
        }
    }

    // endregion

    // region native functions

    private native long nativeInitialize(int flags);
    private native void nativeDeinitialize(long handle);
    private native void nativeReset(long handle);
    private native void nativeSetIdle(long handle, int idle);
    /**
     * len is the number of bytes from the buffer's current position.
     */
    private native void nativeReceiveData(long handle, ByteBuffer pcmBuffer, int len);

    // endregion

}
