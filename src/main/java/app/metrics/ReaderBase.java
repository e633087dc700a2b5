package app.metrics;

import android.graphics.Point;
import android.os.Trace;
import android.util.Log;

import barcode.ImageSymbology;
import barcode.ParameterMap;

import app.cache.CacheIndex;

import callback.CallbackHandler;

import app.camera.CameraController;
import app.camera.Frame;
import app.camera.PixelFormat2;

import config.ReaderConfig;

import app.history.ComponentDispatcher;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * Holds one frame slot for async reads and uses ReadPerfMonitor to decide which frames get read.
 */
public abstract class ReaderBase {


    public final String name;
    public final int id;
    public final CallbackHandler callbacks;
    public final ImageSymbology[] supportedTypes;
    public final ComponentDispatcher sharedState;
    public final boolean highResEnabled;
    public final ParameterMap lock = new ParameterMap();
    public final boolean useAlternateApi;
    public boolean firstRun = true;
    public int scaleLevel;
    public final boolean asyncEnabled;
    public long readStartTime;
    public Thread worker = null;
    public ReaderThread asyncReader = null;
    public Semaphore frameSignal;

    public int scale;
    public long nativeHandle;
    public ReadPerfMonitor readerPerf;
    public final RegionEntry lastResult = new RegionEntry(null, null);

    public ReaderBase(String name, int id, int scale, ReaderConfig config, int scaleLevel, ImageSymbology[] types) {
        this.name = name;
        this.id = id;
        this.scale = scale;
        callbacks = new CallbackHandler(3);
        this.scaleLevel = scaleLevel;
        asyncEnabled = true;
        supportedTypes = types;
        sharedState = new ComponentDispatcher();
        highResEnabled = ReaderConfig.equalsValue(config, "OptionEntry7", "1");
        useAlternateApi = ReaderConfig.equalsValue(config, "OptionEntry9", "1");
    }


    /**
     * Convert the image type used by the camera API to the read mark type.
     */
    public static int markFor(PixelFormat2 format) {
        // Ordinals 0 to 3 give marks 1, 4, 5 and 6. Any other format throws
        // InvalidParameterException.
        switch (TypeSwitchMap.pixelFormatMap[format.ordinal()]) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 6;
            default:
                Log.e("BaseNativeReader", "Invalid parameter (imageType) passed to readMark");
                throw new InvalidParameterException("Invalid parameter (imageType) passed to readMark");
        }


    }

    /**
     * True when any point lies in [0,w) by [0,h). An empty list gives false.
     */
    public static boolean hasPointInBounds(int w, int h, ArrayList<Point> points) {
        for (Point point : points) {
            int x = point.x;
            if (x < 0 || x >= w) {
                continue;
            }

            int y = point.y;
            if (y >= 0 && y < h) {
                return true;
            }
        }
        return false;
    }

    public void start() {
        // configure the performance monitor
        readStartTime = 16;

        this.readerPerf = ReaderScheduler.getInstance().createMonitor(this.name, this.id, this.firstRun, this.scaleLevel);

        if (this.asyncEnabled) {
            // Starts at zero permits so the worker blocks until the first frame arrives.
            this.frameSignal = new Semaphore(0);
            asyncReader = new ReaderThread(this);
            worker = new Thread(asyncReader);
            worker.start();
        }
    }

    public final void read(ScanResultPayload exposed, Frame frame, int frameIndex) {


        // Async mode keeps a single pending frame. While one is pending, the new frame is dropped
        // and logged as a kind 4 sample.
        if (this.asyncEnabled && asyncReader != null) {
            // the async reader can only hold one frame, so drop this one if it is busy

            ReaderThread asyncThread = asyncReader;
            CacheIndex pending = asyncThread.pendingFrame;
            ReaderBase owner = asyncThread.owner;

            if (pending == null) {
                // reader is not busy so get a frame ready
                asyncThread.pendingFrame = new CacheIndex(exposed, frame, frameIndex, 5);
                owner.frameSignal.release();
                return;
            }

            String message = String.format("Dropping frame : %d, type = %s", frameIndex, frame.format.toString());


            ReadPerfMonitor monitor = owner.readerPerf;


            if (monitor != null) {

                long startTime = owner.readStartTime;
                TimedEntry sample = new TimedEntry(startTime, 4, 0);

                SlidingWindow window = monitor.sampleLog;

                synchronized (window.lock) {
                    window.items.add(sample);
                }
                // Dropped frames still advance frameIndex, and shouldRead counts skips from it.
                monitor.frameIndex++;
            }
            asyncThread.doneSignal.release();
            return;
        }

        Trace.beginSection(name + " sync read");
        // The sync path passes frame.flipped, while the async worker always passes false. Frames carry
        // no rotation, so the readers get 0 (the frame as the camera gives it).
        this.readFrame(exposed, frame, 0, frame.flipped);
        Trace.endSection();

    }

    public abstract void readFrame(ScanResultPayload exposed, Frame frame, int rotation, boolean flipped);

    public final boolean shouldRead() {
        ReadPerfMonitor perfMonitor = this.readerPerf;

        boolean cameraReady = true;
        boolean proceed;

        // scheduleType 5 bypasses throttling.
        if (perfMonitor != null && perfMonitor.enabled && perfMonitor.scheduleType != 5) {
            int curFrameIndex = perfMonitor.frameIndex;

            // Skips frames until more than currentScale have passed since the last read. For
            // example, with scale 2 and last check 10, frames 11 and 12 skip and 13 reads. Scale 0
            // reads every frame.
            if (curFrameIndex - perfMonitor.lastCheckIndex <= perfMonitor.currentScale && perfMonitor.currentScale != 0) {
                proceed = false;
            } else {
                proceed = true;
                perfMonitor.lastCheckIndex = curFrameIndex;
            }

            curFrameIndex++;
            perfMonitor.frameIndex = curFrameIndex;
        } else {
            proceed = true;
        }

        if (proceed && this.useAlternateApi) {
            CameraController controller = CameraController.instance;
            if (controller != null) {
                // skip reading while the camera is in state 2
                cameraReady = controller.state != 2;
                proceed = cameraReady;
            }
        }
        if (!proceed && perfMonitor != null) {
            // we did not pass for some reason so this is our opportunity to handle it

            long startTime = this.readStartTime;
            // Kind 4 marks a throttled frame and kind 5 a frame refused because of camera state 2.
            int kind = cameraReady ? 4 : 5;

            TimedEntry sample = new TimedEntry(startTime, kind, 0);

            SlidingWindow window = perfMonitor.sampleLog;

            synchronized (window.lock) {
                window.items.add(sample);
            }
        }
        return proceed;
    }

    /**
     * stopped is set before the interrupt so the worker loop exits. The join waits at most 1 s.
     */
    public void stop() {
        if (readerPerf != null) {
            ReaderScheduler.getInstance().removeMonitor(readerPerf);
        }

        ReaderThread asyncThread = asyncReader;
        if (asyncThread != null) {
            asyncThread.stopped = true;

            ReaderBase owner = asyncThread.owner;
            owner.worker.interrupt();


            try {
                owner.worker.join(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            asyncReader = null;
            worker = null;
        }
    }

}
