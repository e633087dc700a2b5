/*
 * Camera preview view that drives the shared Camera2Wrapper through a TextureView and lets several
 * instances take turns. Surface callbacks run the lifecycle. An available texture is recorded, the
 * view moves to the top of a shared view stack, the previous top is stopped and the camera is
 * opened. A destroyed texture stops the view, removes it from the stack and resumes the next view.
 * Opening picks a preview size, applies settings text, builds ImageReaders and starts a
 * FrameProcessorThread over a FrameQueue. The flags ready, active and running track the Camera2
 * setup, stack ownership and the open state.
 */
package com.talbemex.capture.camera;

import barcode.CameraConfig;

import payoff.ProductDetails;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import androidx.activity.result.c_2;

import com.talbemex.dms.internal.SdkInitProvider;

import app.core.MessageTask;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.WeakHashMap;

import app.metrics.KbManager;

import util.SizeComparator;

import app.camera.Camera2Wrapper;
import app.camera.CameraApi;
import app.camera.CameraCapabilities;
import app.camera.CameraController;
import app.camera.CameraHelper;
import app.camera.CameraOpener;
import app.camera.CameraPreview;
import app.camera.FrameProcessorThread;
import app.camera.FrameQueue;
import app.camera.Frame;
import app.camera.ImageAvailableListener;
import app.camera.MediaScannerListener;
import app.camera.PixelFormat2;
import app.camera.Plane;
import app.camera.SurfaceFrameCallback;
import app.camera.TextureState;
import app.camera.ViewCallback;
import app.camera.ViewFrameCallback;

/**
 * Registers itself as its own SurfaceTextureListener. An outside listener goes in surfaceListener
 * and gets each callback forwarded, though availability is forwarded only once the texture is
 * usable.
 */
public class CameraSurfaceView extends CameraPreview implements TextureView.SurfaceTextureListener {
    public static final int INITIAL_STATE;
    /**
     * Set from CameraController.instance in openCamera and read by closeCamera; it stays null if
     * no instance existed.
     */
    public Camera2Wrapper camera;
    /**
     * Created lazily in openCamera together with frameHandler so camera work gets its own looper,
     * and released together in closeCamera.
     */
    public HandlerThread handlerThread;
    public Handler frameHandler;
    public TextureView.SurfaceTextureListener surfaceListener;
    public FrameProcessorThread cameraThread = null;
    public FrameQueue cameraQueue = null;
    /**
     * Pool of plane arrays for SENSOR_RAW frames, created by takeBuffer on first need and refilled
     * by recycleBuffer; both lock on the pool object itself.
     */
    public ProductDetails bufferPool = null;

    static {
        INITIAL_STATE = 0;
    }

    public CameraSurfaceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // initCameraThread starts the processor thread only when the Camera2 path is usable;
        // otherwise this class does not set ready, and rendering goes through the superclass.
        initCameraThread();
        KbManager.getInstance();
        c_2.n().t(this);
        setSurfaceTextureListener(this);
    }

    /**
     * Restarts the Camera2 preview: an old processor thread is stopped and the queue reset, then
     * the camera is opened. It returns false after a successful open with a new thread started,
     * and otherwise the superclass startRendering result, which is also all it does when ready is
     * false.
     */
    public final synchronized boolean resumeCamera() {
        if (this.ready) {
            if (this.cameraThread != null) {
                stopCameraThread();
            }
            // The reset sets stopped to false so a new thread can consume, and clears pending and
            // bufferQueue so frames from an earlier session are dropped; stopRendering does the
            // same reset.
            FrameQueue frameQueue = this.cameraQueue;
            frameQueue.stopped = false;
            frameQueue.pending = null;
            frameQueue.bufferQueue.clear();
            if (openCamera()) {
                this.cameraThread = new FrameProcessorThread();
                this.cameraThread.start();
                return false;
            }
            return super.startRendering();
        }
        return super.startRendering();
    }

    /**
     * Tear-down. CameraOpener is the static apiOverride shared by every wrapper, so nulling its
     * fields affects all users of it.
     */
    public final void closeCamera() {
        Camera2Wrapper camera2Wrapper = this.camera;
        if (camera2Wrapper != null) {
            camera2Wrapper.closeCamera();
            CameraOpener cameraAccess = Camera2Wrapper.apiOverride;
            cameraAccess.cameraManager = null;
            cameraAccess.cameraInfo = null;
            MediaScannerConnection mediaScanner = camera2Wrapper.mediaScanner;
            // Disconnects the scanner connected at the end of openCamera; nulling it means a
            // repeat close skips the disconnect.
            if (mediaScanner != null) {
                mediaScanner.disconnect();
                camera2Wrapper.mediaScanner = null;
            }
            CameraController cameraController = this.camera;
            ViewCallback callback = this.surfaceCallback;
            // Undoes the addListener call made in openCamera, under the list's own lock.
            synchronized (cameraController.listeners) {
                cameraController.listeners.remove(callback);
            }
        }
        Handler handler = this.frameHandler;
        if (handler != null) {
            // The task is posted before quitSafely, which still delivers messages already due, so
            // it runs on the camera looper before that thread ends.
            handler.post(new MessageTask(12, this, handler));
            this.frameHandler = null;
        }
        HandlerThread thread = this.handlerThread;
        if (thread != null) {
            thread.quitSafely();
            this.handlerThread = null;
        }
        // With running false, onVisibilityChanged and attachSurface treat the camera as closed.
        this.running = false;
    }

    /**
     * Asks the processor thread to end and waits up to 500 ms. The field is cleared in finally, so
     * a later resumeCamera starts a fresh thread even if the join timed out or was interrupted.
     */
    public final void stopCameraThread() {
        FrameProcessorThread thread = this.cameraThread;
        if (thread != null) {
            thread.stopped = true;
            FrameQueue queue = thread.queue;
            queue.stopped = true;
            // Releasing frameAvailable after both flags are set lets a thread waiting on it
            // proceed and see them.
            queue.frameAvailable.release();
            try {
                this.cameraThread.join(500L);
            } catch (InterruptedException e) {
                return;
            } finally {
                this.cameraThread = null;
            }
        }
    }

    /**
     * Opens the camera for this view. It returns true only when prepareCamera succeeded, a camera
     * id exists, and the readers and media scanner were set up. Whenever a controller instance
     * exists, running is set to that result.
     */
    public final boolean openCamera() {
        Camera2Wrapper camera2Wrapper = (Camera2Wrapper) CameraController.instance;
        this.camera = camera2Wrapper;
        boolean opened = false;
        if (camera2Wrapper != null) {
            // The listener is added before any check that can fail, and closeCamera removes it.
            camera2Wrapper.addListener(this.surfaceCallback);
            if (this.handlerThread == null) {
                this.handlerThread = new HandlerThread("com.talbemex.capture.camera.CameraSurfaceView");
                this.handlerThread.start();
                this.frameHandler = new Handler(this.handlerThread.getLooper());
            }
            CameraController cameraController = this.camera;
            SurfaceTexture surfaceTexture = this.surfaceTexture;
            // A WeakReference, so the controller does not keep the texture alive; the Surface
            // built below reads the texture back through it.
            cameraController.owner = new WeakReference<>(surfaceTexture);
            Camera2Wrapper camera2Wrapper4 = this.camera;
            CameraHelper cameraHelper = camera2Wrapper4.callback;
            int bufferCount = camera2Wrapper4.bufferCount;
            // Both callbacks are sized by the wrapper's bufferCount and installed before the
            // camera is prepared.
            ViewFrameCallback viewFrameCallback = new ViewFrameCallback(this, bufferCount, cameraHelper);
            SurfaceFrameCallback surfaceFrameCallback = new SurfaceFrameCallback(this, bufferCount);
            camera2Wrapper4.imageSaver = viewFrameCallback;
            camera2Wrapper4.rawSaver = surfaceFrameCallback;
            // Everything below runs only when the global controller instance has a CameraHelper
            // callback; otherwise opened stays false.
            CameraController current = (Camera2Wrapper) CameraController.instance;
            Size max = null;
            CameraHelper activeHelper = current != null ? current.callback : null;
            if (activeHelper != null) {
                // A Surface is built only when the wrapper has none; otherwise the existing one is
                // passed to prepareCamera.
                if (camera2Wrapper4.surface == null) {
                    camera2Wrapper4.surface = new Surface((SurfaceTexture) camera2Wrapper4.owner.get());
                }
                Surface surface = camera2Wrapper4.surface;
                CameraOpener cameraAccess = Camera2Wrapper.apiOverride;
                // If preparation fails, opened stays false and no readers are created.
                if (cameraAccess.prepareCamera(surface)) {
                    CameraCapabilities cameraInfo = cameraAccess.cameraInfo;
                    String cameraId = cameraInfo != null ? cameraInfo.characteristics.getId() : null;
                    if (cameraId != null) {
                        Integer.decode(cameraId).intValue();
                        Point resolution;
                        if (activeHelper.config != null) {
                            CameraConfig.getInstance();
                            resolution = KbManager.getInstance().resolutionProvider.getResolution(false);
                        } else {
                            CameraConfig.getInstance();
                            resolution = KbManager.getInstance().resolutionProvider.getResolution(false);
                        }
                        // Pick the output size whose pixel count is closest to the requested resolution
                        CameraCapabilities sizeInfo = cameraAccess.cameraInfo;
                        Size bestSize;
                        if (sizeInfo != null) {
                            StreamConfigurationMap map = (StreamConfigurationMap) sizeInfo.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                            if (map != null) {
                                Size[] outputSizes = map.getOutputSizes(cameraAccess.imageFormat);
                                Size target = new Size(resolution.x, resolution.y);
                                if (outputSizes.length != 0) {
                                    bestSize = outputSizes[0];
                                    if (outputSizes.length != 1) {
                                        // Example: with a requested 1280x720 (921600 pixels),
                                        // 1920x1080 differs by 1152000, 1280x960 by 307200 and
                                        // 640x480 by 614400, so 1280x960 wins. The strict
                                        // comparison keeps the earliest size on a tie, and with a
                                        // single size the loop is skipped.
                                        int minDiff = Integer.MAX_VALUE;
                                        for (Size candidate : outputSizes) {
                                            int diff = Math.abs(candidate.getWidth() * candidate.getHeight() - target.getWidth() * target.getHeight());
                                            if (minDiff > diff) {
                                                bestSize = candidate;
                                                minDiff = diff;
                                            }
                                        }
                                    }
                                } else {
                                    bestSize = null;
                                }
                            } else {
                                bestSize = null;
                            }
                        } else {
                            bestSize = null;
                        }
                        // With no stream map or no sizes for the format, the requested resolution
                        // itself becomes the preview size. previewSize and previewFormat are
                        // static on CameraController, so they are shared by every controller.
                        CameraController.previewSize = bestSize != null ? new Point(bestSize.getWidth(), bestSize.getHeight()) : resolution;
                        CameraController.previewFormat = ImageFormat.YUV_420_888;
                        CameraCapabilities idInfo = cameraAccess.cameraInfo;
                        String cameraId2 = idInfo != null ? idInfo.characteristics.getId() : null;
                        if (cameraId2 != null) {
                            Integer.decode(cameraId2).intValue();
                            Object settings;
                            if (activeHelper.config != null) {
                                CameraConfig.getInstance();
                                settings = CameraConfig.getSettings("");
                            } else {
                                CameraConfig.getInstance();
                                settings = CameraConfig.getSettings("");
                            }
                            String settingsText = (String) settings;
                            if (settingsText != null) {
                                // Settings text is key=value pairs separated by semicolons, for
                                // example "sensitivityThreshold=400;imageFormat=raw". An entry
                                // with no value, such as "imageFormat=", splits into one part and
                                // is skipped, and unknown keys are ignored.
                                String[] entries = settingsText.split(";");
                                for (String entry : entries) {
                                    String[] keyValue = entry.split("=");
                                    String key = keyValue[0];
                                    if (key != null && keyValue.length > 1 && keyValue[1] != null) {
                                        if (key.contentEquals("sensitivityThreshold")) {
                                            try {
                                                // sensitivityThreshold is static, so this setting applies to
                                                // every wrapper, not only this one.
                                                camera2Wrapper4.currentIso = Camera2Wrapper.sensitivityThreshold = Integer.parseInt(keyValue[1]);
                                            } catch (Exception e) {
                                                // A bad number is logged, and both threshold values
                                                // keep their earlier values because parsing fails
                                                // before any assignment.
                                                Log.e("com.talbemex.capture.camera.Camera2Wrapper", "Failed to parse camera2 settings");
                                            }
                                        } else if (keyValue[0].contentEquals("imageFormat")) {
                                            try {
                                                // rawCapture ends true only for the value raw when
                                                // the helper's api is Camera2_Raw. The
                                                // non-short-circuit & always evaluates the api
                                                // check, so any other value or api gives false.
                                                camera2Wrapper4.rawCapture = (camera2Wrapper4.rawCapture = keyValue[1].contentEquals("raw")) & camera2Wrapper4.callback.api == CameraApi.Camera2_Raw;
                                            } catch (Exception e2) {
                                                Log.e("com.talbemex.capture.camera.Camera2Wrapper", "Failed to parse camera2 settings");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        Point previewSize = CameraController.previewSize;
                        // The still reader always uses YUV_420_888 at the chosen preview size and
                        // holds at most four images. Its listener is built with 0 and the raw
                        // reader's with 1, and both run on the wrapper's handler.
                        camera2Wrapper4.stillReader = ImageReader.newInstance(previewSize.x, previewSize.y, ImageFormat.YUV_420_888, 4);
                        camera2Wrapper4.stillReader.setOnImageAvailableListener(new ImageAvailableListener(camera2Wrapper4, 0), camera2Wrapper4.handler);
                        if (camera2Wrapper4.rawCapture) {
                            CameraCapabilities cameraCapabilities = cameraAccess.cameraInfo;
                            if (cameraCapabilities != null) {
                                StreamConfigurationMap map = (StreamConfigurationMap) cameraCapabilities.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
                                if (map != null) {
                                    // The raw size is the maximum of all RAW_SENSOR output sizes
                                    // under SizeComparator(6). Without a stream map no raw reader
                                    // is made, and one that is made holds at most two images.
                                    max = Collections.max(Arrays.asList(map.getOutputSizes(ImageFormat.RAW_SENSOR)), new SizeComparator(6));
                                }
                            }
                            if (max != null) {
                                camera2Wrapper4.rawReader = ImageReader.newInstance(max.getWidth(), max.getHeight(), ImageFormat.RAW_SENSOR, 2);
                                camera2Wrapper4.rawReader.setOnImageAvailableListener(new ImageAvailableListener(camera2Wrapper4, 1), camera2Wrapper4.handler);
                            }
                        }
                        // The scanner uses the context from SdkInitProvider.instance, not this
                        // view's, and closeCamera disconnects it again.
                        camera2Wrapper4.mediaScanner = new MediaScannerConnection(SdkInitProvider.instance.context, new MediaScannerListener(camera2Wrapper4));
                        camera2Wrapper4.mediaScanner.connect();
                        opened = true;
                    }
                }
            }
            // Reached whenever a controller instance exists, so a failed open also clears running.
            this.running = opened;
        }
        return opened;
    }

    /**
     * Sets up the Camera2 frame path. It is skipped in the layout editor, without Camera2 support,
     * or without a controller instance. The queue is the object in the static FrameQueue.DEFAULT,
     * not a per-view instance. The processor thread starts here, before any camera is open.
     * Setting initialized and ready then sends resumeCamera and stopRendering down the Camera2
     * path.
     */
    public final void initCameraThread() {
        if (isInEditMode() || !CameraController.usesCamera2() || CameraController.instance == null) {
            return;
        }
        setSurfaceTextureListener(this);
        this.cameraQueue = FrameQueue.DEFAULT;
        this.cameraThread = new FrameProcessorThread();
        this.cameraThread.start();
        this.initialized = true;
        this.ready = true;
    }

    /**
     * Returns a frame's planes to the tail of the pool under the pool's lock; takeBuffer removes
     * from the head, so buffers cycle first in, first out. Before takeBuffer has created a pool,
     * the planes are not kept.
     */
    public final void recycleBuffer(Frame frame) {
        ProductDetails productDetails = this.bufferPool;
        if (productDetails != null) {
            Plane[] planes = (Plane[]) frame.data;
            synchronized (productDetails) {
                productDetails.entries.add(planes);
            }
        }
    }

    @Override
    public final void stopRendering() {
        synchronized (this) {
            if (this.ready) {
                stopCameraThread();
                FrameQueue frameQueue = this.cameraQueue;
                frameQueue.stopped = false;
                frameQueue.pending = null;
                frameQueue.bufferQueue.clear();
                closeCamera();
            } else {
                super.stopRendering();
            }
        }
    }

    /**
     * Returns the crop rectangle object itself, so a caller that changes it changes this view's
     * state.
     */
    public RectF getVisibleRegion() {
        return this.cropRect;
    }

    /**
     * Only SENSOR_RAW frames use the pool, which is created on first use with capacity bytes. Returns
     * null for other formats or an empty pool. Entries are taken from the front, so buffers are
     * reused oldest-first.
     */
    public static Plane[] takeBuffer(CameraSurfaceView cameraSurfaceView, PixelFormat2 format, int capacity) {
        Plane[] planes = null;
        if (format == PixelFormat2.SENSOR_RAW) {
            if (cameraSurfaceView.bufferPool == null) {
                // capacity is used only when the pool is created; later calls ignore it.
                cameraSurfaceView.bufferPool = new ProductDetails(capacity);
            }
            ProductDetails productDetails = cameraSurfaceView.bufferPool;
            synchronized (productDetails) {
                if (!productDetails.entries.isEmpty()) {
                    planes = (Plane[]) productDetails.entries.remove(0);
                }
            }
        }
        return planes;
    }

    /**
     * Calls the superclass's onSurfaceTextureAvailable directly, because this class overrides that
     * callback with its own handling.
     */
    public final void attachSurface(SurfaceTexture surfaceTexture, int width, int height) {
        super.onSurfaceTextureAvailable(surfaceTexture, width, height);
        // Blanks a texture the camera is not drawing to yet, so no stale frame shows.
        if (!this.running) {
            clearSurface();
        }
    }

    /**
     * Always reports true, and marks the camera closed after the superclass has handled the
     * destroyed texture.
     */
    public final boolean detachSurface(SurfaceTexture surfaceTexture) {
        super.onSurfaceTextureDestroyed(surfaceTexture);
        this.running = false;
        return true;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Any earlier pending message 1003 is removed first, so only the newest texture is
        // retried, 100 ms later; the state is also kept weakly in pendingTexture. surfaceListener
        // is not told in this case.
        if (!CameraPreview.canUseTexture(surfaceTexture)) {
            Log.e("CameraSurfaceView", "Surf: Surface available but camera not ready yet");
            // Retry once the camera is ready
            Handler handler = this.handler;
            handler.removeMessages(1003);
            TextureState state = new TextureState();
            state.view = this;
            state.texture = surfaceTexture;
            state.width = width;
            state.height = height;
            handler.sendMessageDelayed(handler.obtainMessage(1003, state), 100L);
            this.pendingTexture = new WeakReference<>(state);
        } else {
            if (!this.initialized) {
                attachCamera();
            }
            // attachCamera may leave initialized false, in which case the camera thread setup is
            // tried here.
            if (!this.initialized) {
                initCameraThread();
            }
            // surfaceTexture must be set before resumeCamera, because openCamera reads it to bind
            // the controller's owner.
            this.surfaceTexture = surfaceTexture;
            CameraController cameraController = CameraController.instance;
            if (cameraController != null) {
                cameraController.owner = new WeakReference<>(surfaceTexture);
            }
            attachSurface(surfaceTexture, width, height);
            c_2 views = c_2.n();
            views.k();
            // The view stack works like this. If it is empty, this view is pushed. If another view
            // is on top, that view is stopped when active, and this one is removed and pushed so
            // it appears once, on top. Example: with A alone and active, B arriving stops A and
            // leaves B above A. If this view is already on top, nothing moves.
            if (((Deque) views.e).isEmpty()) {
                ((Deque) views.e).push(this);
            } else {
                CameraSurfaceView top = (CameraSurfaceView) ((Deque) views.e).peek();
                if (top != null && !equals(top)) {
                    // Another view owned the camera; stop it and move this view to the top
                    if (top.active) {
                        top.stopRendering();
                        top.active = false;
                    }
                    ((Deque) views.e).remove(this);
                    ((Deque) views.e).push(this);
                }
            }
            views.t(this);
            // active prevents a second resume for a view that is already previewing.
            if (!this.active) {
                synchronized (this) {
                    resumeCamera();
                }
                this.active = true;
            }
            views.k();
            // The outside listener hears of the texture only after the camera has been resumed.
            TextureView.SurfaceTextureListener listener = this.surfaceListener;
            if (listener != null) {
                listener.onSurfaceTextureAvailable(surfaceTexture, width, height);
            }
        }
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        c_2 views = c_2.n();
        views.k();
        if (this.active) {
            stopRendering();
            this.active = false;
        }
        // Only the top view releases its texture here and has itself and its mapped CameraHelper
        // removed from the collections reached through c_2.n().
        CameraPreview top = (CameraSurfaceView) ((Deque) views.e).peek();
        if (top != null && top.equals(this)) {
            top.toString();
            SurfaceTexture texture = top.surfaceTexture;
            if (texture != null) {
                texture.release();
            }
            ((Deque) views.e).remove(top);
            CameraHelper helper = (CameraHelper) ((WeakHashMap) views.f).remove(top);
            ((Deque) views.d).remove(helper);
        }
        boolean empty = ((Deque) views.e).isEmpty();
        boolean result = true;
        if (!empty) {
            // Hand the camera back to the next view in the stack
            ((Deque) views.e).remove(this);
            CameraSurfaceView next = (CameraSurfaceView) ((Deque) views.e).peek();
            if (next != null) {
                next.toString();
                views.t(next);
                if (!next.active) {
                    synchronized (next) {
                        next.resumeCamera();
                    }
                    next.active = true;
                }
            }
        }
        views.k();
        detachSurface(surfaceTexture);
        TextureView.SurfaceTextureListener listener = this.surfaceListener;
        // The result is always true, which tells the TextureView it may release the texture. The
        // non-short-circuit | still calls the outside listener, but its answer is ignored.
        return listener != null ? true | listener.onSurfaceTextureDestroyed(surfaceTexture) : result;
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        TextureView.SurfaceTextureListener listener = this.surfaceListener;
        if (listener != null) {
            listener.onSurfaceTextureSizeChanged(surfaceTexture, width, height);
        }
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        TextureView.SurfaceTextureListener listener = this.surfaceListener;
        if (listener != null) {
            listener.onSurfaceTextureUpdated(surfaceTexture);
        }
    }

    @Override
    public final void onVisibilityChanged(View view, int visibility) {
        // Only a view that holds the camera reacts. Becoming visible (0) with the camera closed
        // blanks the surface and reopens it, while any other visibility with the camera open stops
        // rendering. active stays set, so the view resumes when it becomes visible again.
        super.onVisibilityChanged(view, visibility);
        if (this.active) {
            if (visibility == 0) {
                if (!this.running) {
                    clearSurface();
                    synchronized (this) {
                        resumeCamera();
                    }
                }
            } else if (this.running) {
                stopRendering();
            }
        }
    }
}
