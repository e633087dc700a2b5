/*
 * Feeds camera frames to a set of barcode and image readers and posts their combined result. The
 * constructor copies configuration options into shared camera settings and queues a KbTask. Then,
 * holding the inherited lock, it calls resetReaders and startReaders, which rebuilds the reader
 * list and gives each reader's asyncReader one shared semaphore. processFrame, also under the
 * lock, frees the previous frame's stored image and copies the frame into a pooled buffer when
 * needed. It then numbers the frame, hands it to every reader, waits for readers.size() permits on
 * that semaphore, may keep the image, and sends the payload to the listener.
 */
package capture;

import barcode.CameraConfig;
import barcode.ImageFrame;
import barcode.ImageSymbology;
import barcode.ReaderBase;
import barcode.ReaderException;

import config.ReaderConfig;

import android.graphics.Point;
import android.util.Log;

import app.camera.CameraHelper;
import app.camera.Frame;
import app.camera.PixelFormat2;
import app.camera.Plane;

import app.metrics.ChunkBuffer;
import app.metrics.KbDownloadTask;
import app.metrics.KbTask;
import app.metrics.KbManager;
import app.metrics.MetricsManager;
import app.metrics.ReadPerfMonitor;
import app.metrics.ReaderScheduler;
import app.metrics.ReaderThread;
import app.metrics.ResolutionMode;
import app.metrics.ResultSet;
import app.metrics.ScanResultMessage;
import app.metrics.ScanResultPayload;

import app.ui.main.FullscreenHolder;

import pool.ObjectPool;

import settings.CameraSettings;

import com.talbemex.corvallis.R;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.barcodereader.ReaderBarcode;
import com.talbemex.dms.internal.readers.imagereader.ReaderTalbemex;

import java.lang.ref.Reference;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.ReentrantLock;

public final class VideoFrameReader extends ReaderBase {

    /**
     * Rebuilt by startReaders and emptied by clearReaders; processFrame passes every frame to each
     * entry and waits for one permit per entry.
     */
    public final ArrayList<app.metrics.ReaderBase> readers = new ArrayList<>();

    /**
     * Fixed in the constructor; processFrame attaches a frame image only while this is false.
     */
    public final boolean storeFrames;

    /**
     * Replaced with a zero-permit semaphore on every startReaders call, and processFrame
     * dereferences it, so startReaders must have run first.
     */
    public Semaphore frameAvailable;

    public CameraHelper cameraHelper = null;

    /**
     * Frame number: processFrame frees the image stored under the current value, then increments
     * it, so frame 5's image, stored under 5, is released at the start of the call that produces
     * frame 6.
     */
    public int frameCounter;

    /**
     * The process-wide FrameBufferPool.instance, shared with anything else that uses that
     * singleton.
     */
    public final com.talbemex.dms.internal.FrameBufferPool framePool;
    /**
     * Holds reusable ChunkBuffer copies of frame data, taken and returned through its
     * pooledBuffers queue.
     */
    public final ObjectPool bufferPool = new ObjectPool(2);

    public VideoFrameReader(int symbologies, ReaderConfig configuration, FullscreenHolder listener) throws ReaderException {
        super(symbologies, configuration, listener);

        this.active = true;

        for (var readerBase : this.readers) {
            readerBase.firstRun = true;
            final var cap = readerBase.readerPerf;
            if (cap != null) {
                cap.enabled = true;
            }
        }

        CameraConfig cameraConfig = CameraConfig.getInstance();
        ReaderConfig config = this.config;
        CameraSettings settings = cameraConfig.settings;
        // Starts from defaults each time: both option flags off, no KB JSON, and NormalResolution
        // read distance, which is also kept as the fallback below.
        settings.optionEntry2 = false;
        settings.cameraKbJson = null;
        settings.optionEntry6 = false;
        ResolutionMode defaultResolution = (ResolutionMode) (settings.readDistance = ResolutionMode.NormalResolution);
        if (config != null) {
            // Null or empty values and unrecognised keys leave the defaults untouched.
            for (String key : (Set<String>) config.options.keySet()) {
                String value = config.getString(key);
                if (value != null && !value.isEmpty()) {
                    switch (key) {
                        case "CameraKbJson":
                            settings.cameraKbJson = value;
                            break;
                        case "OptionEntry2":
                            // Inverted: "1" turns optionEntry2 off, and any other non-empty value
                            // turns it on.
                            settings.optionEntry2 = !value.equals("1");
                            break;
                        case "OptionEntry6":
                            settings.optionEntry6 = value.equals("1");
                            break;
                        // "Distance_Far" and "Distance_FullRange" pick HighResolution; every other
                        // value falls back to NormalResolution.
                        case "TraditionalBarcodeReadDistance":
                            switch (value) {
                                case "Distance_Far":
                                case "Distance_FullRange":
                                    settings.readDistance = ResolutionMode.HighResolution;
                                    break;
                                default:
                                    settings.readDistance = defaultResolution;
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        // The chosen KB path and resolution go to the KbManager singleton, and a KbTask runs on
        // its executor, so that work proceeds off this thread.
        KbManager kbManager = KbManager.getInstance();
        CameraSettings currentSettings = cameraConfig.settings;
        String kbJson = (String) currentSettings.cameraKbJson;
        ResolutionMode resolution = (ResolutionMode) currentSettings.readDistance;
        kbManager.kbPath = kbJson;
        kbManager.options.resolution = resolution;
        KbTask currentKbTask = new KbTask(kbManager, 2);
        kbManager.executor.execute(currentKbTask);

        // The same two flags are copied to the metrics and scheduler singletons.
        MetricsManager.getInstance().usageEnabled = cameraConfig.settings.optionEntry2;
        ReaderScheduler.getInstance().optionEntry6 = cameraConfig.settings.optionEntry6;

        this.lock.lock();
        try {
            // This runs before framePool is assigned, so the pool-clearing step in
            // resetReaders is skipped here.
            this.resetReaders(false);
            // The shared pool is created lazily, here and before each later use in this class.
            if (com.talbemex.dms.internal.FrameBufferPool.instance == null) {
                com.talbemex.dms.internal.FrameBufferPool.instance = new com.talbemex.dms.internal.FrameBufferPool();
            }
            framePool = com.talbemex.dms.internal.FrameBufferPool.instance;
            this.frameCounter = 0;
            this.storeFrames = ReaderConfig.equalsValue(this.config, "EnableImageFrameStorage", "0");
            // A ReaderException from startReaders leaves the constructor after the finally block
            // releases the lock.
            this.startReaders();
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * When the argument is true, the camera helper's frame listener is detached and the helper is
     * dropped; false leaves it in place. Readers are stopped and the pools emptied either way.
     */
    public final void resetReaders(boolean detachHelper) {
        // ReentrantLock lets the constructor, which already holds the lock, call this method.
        ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (detachHelper) {
                CameraHelper helper = this.cameraHelper;
                if (helper != null) {
                    helper.listener = null;
                }
                this.cameraHelper = null;
            }
            // Stops and removes every reader before the pools are emptied.
            this.clearReaders();
            com.talbemex.dms.internal.FrameBufferPool pool = this.framePool;
            if (pool != null) {
                // freeFrames is guarded by its own monitor, as in processFrame when frames are
                // returned; inUseFrames is cleared without it.
                synchronized (pool.freeFrames) {
                    pool.freeFrames.clear();
                }
                pool.inUseFrames.clear();
            }
            this.bufferPool.reset();
        } finally {
            lock.unlock();
        }
    }

    /**
     * Takes no lock itself; the constructor calls it while holding the lock. Validation runs
     * before any reader is built, so an invalid symbology set throws while the list is still
     * empty.
     */
    public final void startReaders() throws ReaderException {

        this.clearReaders();

        // ReaderBase.isEnabled with 1 must be true and with 2 false; after that, either
        // Image_Talbemex is included or OptionEntry4 is "1", otherwise the barcode-only error is
        // thrown.
        if (!ReaderBase.isEnabled(this.symbologies, 1)) {
            throw new ReaderException(R.string.reader_error_no_symbology);
        } else if (ReaderBase.isEnabled(this.symbologies, 2)) {
            throw new ReaderException(R.string.reader_error_invalid_symbology);
        } else if (!ImageSymbology.Image_Talbemex.includes(this.symbologies) && !ReaderConfig.equalsValue(this.config, "OptionEntry4", "1")) {
            throw new ReaderException(R.string.reader_error_barcode_only);
        } else {

            // break stops after the first match, so at most one ReaderTalbemex is added.
            // Native-load failures become ReaderException, and a null message falls back to a
            // resource string.
            for (ImageSymbology sym : ReaderTalbemex.SUPPORTED_FORMATS) {
                if (sym.includes(symbologies)) {
                    try {
                        this.readers.add(new ReaderTalbemex(this.symbologies, this.config));
                        break;
                    } catch (UnsatisfiedLinkError | SecurityException e) {
                        Log.e("VideoCaptureReader", "Unable to load watermark lib", e);
                        throw new ReaderException(R.string.reader_error_watermark_library);
                    } catch (ReaderException e) {
                        String message = e.getMessage();
                        if (message == null) {
                            message = SdkInitProvider.instance.context.getResources().getString(R.string.reader_error_reader_setup);
                        }
                        Log.e("VideoCaptureReader", message, e);
                        throw new ReaderException(message);
                    }
                }
            }

            // Same pattern for the barcode reader, except that on failure the list is cleared
            // before the exception leaves.
            for (ImageSymbology sym : ReaderBarcode.SUPPORTED_TYPES) {
                if (sym.includes(symbologies)) {
                    try {
                        this.readers.add(new ReaderBarcode(this.symbologies, this.config));
                        break;
                    } catch (UnsatisfiedLinkError | SecurityException e) {
                        Log.e("VideoCaptureReader", "Unable to load watermark lib", e);
                        // A watermark reader already started is stopped with it.
                        this.clearReaders();
                        throw new ReaderException(R.string.reader_error_barcode_library);
                    } catch (ReaderException e) {
                        String message = e.getMessage();
                        if (message == null) {
                            message = SdkInitProvider.instance.context.getResources().getString(R.string.reader_error_reader_setup);
                        }
                        Log.e("VideoCaptureReader", message, e);
                        this.clearReaders();
                        throw new ReaderException(message);
                    }
                }
            }

            // The shared frame pool is reset on every start, before frames flow.
            if (com.talbemex.dms.internal.FrameBufferPool.instance == null) {
                com.talbemex.dms.internal.FrameBufferPool.instance = new com.talbemex.dms.internal.FrameBufferPool();
            }
            com.talbemex.dms.internal.FrameBufferPool.instance.reset();

            // A fresh zero-permit semaphore per start, so a release from the old reader set cannot
            // count for the new one.
            this.frameAvailable = new Semaphore(0);
            for (var reader : this.readers) {
                Semaphore available = this.frameAvailable;
                ReaderThread readerThread = reader.asyncReader;
                if (readerThread != null) {
                    readerThread.doneSignal = available;
                }
                // Each new reader's firstRun flag and performance monitor follow this reader's
                // active flag.
                boolean active = reader.firstRun = this.active;
                final var cap = reader.readerPerf;
                if (cap != null) {
                    cap.enabled = active;
                }
            }
        }
    }

    /**
     * Holds the lock for the whole frame, so frames are processed one at a time and never overlap
     * resetReaders.
     */
    public final void processFrame(Frame result) throws ReaderException {
        this.lock.lock();
        try {
            ScanResultPayload payload = new ScanResultPayload();
            com.talbemex.dms.internal.FrameBufferPool session = this.framePool;
            // Before the increment below, frameCounter still names the previous frame, whose
            // stored image goes back to the free list.
            int ref = this.frameCounter;
            ImageFrame frame = (ImageFrame) session.inUseFrames.remove(Integer.valueOf(ref));
            if (frame != null) {
                synchronized (session.freeFrames) {
                    session.freeFrames.add(frame);
                }
            }
            Object vec = result.data;
            ChunkBuffer wrappedImage = null;
            // Byte arrays and planes backed by non-direct buffers are copied into a pooled buffer.
            boolean needsCopy = vec instanceof byte[];
            if (!needsCopy && vec instanceof Plane[]) {
                for (Plane plane : (Plane[]) vec) {
                    ByteBuffer buffer = plane.buffer;
                    if (buffer != null && !buffer.isDirect()) {
                        needsCopy = true;
                        break;
                    }
                }
            }
            if (needsCopy) {
                Object data = result.data;
                int capacity;
                // Capacity comes from the byte array length or from the first plane's buffer only,
                // and is 0 otherwise; a 4096-byte array asks for a buffer of at least 4096.
                if (data instanceof byte[]) {
                    capacity = ((byte[]) data).length;
                } else if (data instanceof Plane[]) {
                    Buffer buffer = ((Plane[]) data)[0].buffer;
                    if (buffer != null) {
                        capacity = buffer.capacity();
                    } else {
                        capacity = 0;
                    }
                } else {
                    capacity = 0;
                }
                ObjectPool pool = this.bufferPool;
                // Polls until a pooled buffer is large enough; smaller ones are taken off the
                // queue and not put back. With a queue of 1000 then 5000 bytes and a need of 4096,
                // the 1000-byte buffer is dropped and the 5000-byte one is used.
                while (true) {
                    ChunkBuffer currentBuffer = (ChunkBuffer) ((ConcurrentLinkedQueue) pool.pooledBuffers).poll();
                    if (currentBuffer == null) {
                        break;
                    }
                    if (currentBuffer.buffer.capacity() >= capacity) {
                        wrappedImage = currentBuffer;
                        break;
                    }
                }
                if (wrappedImage == null) {
                    wrappedImage = new ChunkBuffer(capacity);
                }
                // Each chunk is rewound to position 0 before write fills it again.
                for (Plane chunk : wrappedImage.chunks) {
                    if (chunk != null) {
                        ByteBuffer buffer = chunk.buffer;
                        if (buffer != null) {
                            ((Buffer) buffer).rewind();
                        }
                    }
                }
                result = wrappedImage.write(result);
            }
            // Without a copy, result is still the caller's frame; with one, it is whatever write
            // returned.
            if (result == null) {
                throw new ReaderException(R.string.reader_error_allocation_failed);
            }
            // Incremented before the readers run, so the first frame after construction is
            // numbered 1, and the readers and the stored image share this number.
            ++this.frameCounter;
            for (var reader : this.readers) {
                reader.read(payload, result, this.frameCounter);
            }
            try {
                // Blocks until readers.size() permits are released on the semaphore handed out by
                // startReaders; an interrupt is logged and processing continues.
                this.frameAvailable.acquire(this.readers.size());
            } catch (InterruptedException e) {
                Log.e("VideoCaptureReader", "NRR: Await interrupted", e);
            }
            // A frame image is kept only when there are results, EnableImageFrameStorage is not
            // "0" (storeFrames is true when it is), and the format is not SENSOR_RAW.
            if (payload.payloads != null && !this.storeFrames && result.format != PixelFormat2.SENSOR_RAW) {
                // Stored under the new frame number and released at the start of the next call.
                int frameRef = this.frameCounter;
                if (com.talbemex.dms.internal.FrameBufferPool.instance == null) {
                    com.talbemex.dms.internal.FrameBufferPool.instance = new com.talbemex.dms.internal.FrameBufferPool();
                }
                payload.frame = com.talbemex.dms.internal.FrameBufferPool.instance.obtainFrame(frameRef, result);
            }
            // Goes back to the pool only after the wait on the readers' permits.
            if (wrappedImage != null) {
                ((ConcurrentLinkedQueue) this.bufferPool.pooledBuffers).add(wrappedImage);
            }
            new Point(result.width, result.height);
            Reference listenerRef = this.listener;
            // Results are delivered only while the listener reference still yields an object.
            if (listenerRef != null && listenerRef.get() != null) {
                ResultSet resultSet = this.results;
                FullscreenHolder target = (FullscreenHolder) this.listener.get();
                ArrayList reports = payload.reports;
                // Reports, if any, are handed to a KbDownloadTask on the metrics executor.
                if (reports != null) {
                    MetricsManager metricsManager = MetricsManager.getInstance();
                    KbDownloadTask reportTask = new KbDownloadTask(metricsManager, reports);
                    metricsManager.executor.execute(reportTask);
                }
                ScanResultMessage message = new ScanResultMessage(target, payload, 1);
                // Posted as message 1 to the results handler, which delivers it on the handler's
                // thread rather than this one.
                resultSet.handler.obtainMessage(1, message).sendToTarget();
            }
        } finally {
            this.lock.unlock();
        }
    }

    /**
     * Takes no lock itself; resetReaders and startReaders call it.
     */
    public final void clearReaders() {
        ArrayList<app.metrics.ReaderBase> readers = this.readers;
        for (var readerBase : readers) {
            readerBase.stop();
        }
        readers.clear();
    }
}
