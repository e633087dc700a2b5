/*
 * A TextureView base for a camera preview that binds to the process-wide CameraWrapper when it is
 * built. It starts and stops rendering by posting numbered commands to that camera's worker and by
 * running a FrameProcessorThread over a shared FrameQueue. attachCamera must have set
 * cameraController, or startRendering and stopRendering do nothing. startRendering always stops
 * the previous thread before it reopens the queue. The surface-texture callbacks register and
 * unregister a screen on/off receiver, and they drop or release a pending TextureState whose
 * delayed 1003 messages are held by the handler.
 */
package app.camera;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;

import com.talbemex.capture.camera.CameraSurfaceView;
import com.talbemex.dms.internal.SdkInitProvider;

import app.metrics.KbManager;
import app.scan.handler.ScanMessageHandler;
import app.scan.handler.ScreenStateReceiver;
import app.tasks.Scheduler;
import app.ui.LayoutChangeListener;

import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * The constructor casts this to CameraSurfaceView here and in the next few lines, so every
     * concrete subclass must be one or construction throws ClassCastException.
     */
    public final ScanMessageHandler handler;
    public CameraWrapper cameraController = null;
    /**
     * Starts true; attachCamera sets it to false when it binds a camera.
     */
    public boolean ready;
    public boolean active;
    public final LayoutChangeListener layoutListener;
    public final ViewCallback surfaceCallback;
    /**
     * Set true in startRendering only after the preview-start post succeeds; cleared by
     * stopRendering and attachCamera.
     */
    public boolean running;
    public int windowVisibility = 0;
    public boolean initialized;
    public SurfaceTexture surfaceTexture = null;
    /**
     * Weak, so a TextureState collected elsewhere reads as no pending state in both surface
     * callbacks.
     */
    public WeakReference pendingTexture = null;
    public ScreenStateReceiver screenReceiver;
    public final Matrix transformMatrix = new Matrix();


    public static final int STATE_NONE = 0;
    /**
     * Starts as the unit rectangle, covering 0 to 1 on both axes.
     */
    public RectF cropRect = new RectF(0.0F, 0.0F, 1.0F, 1.0F);
    public FrameProcessorThread renderThread = null;

    /**
     * attachCamera sets this together with cameraController. startRendering uses it without its
     * own null check and relies on that pairing.
     */
    public FrameQueue frameQueue = null;

    public CameraPreview(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.handler = new ScanMessageHandler((CameraSurfaceView) this);
        this.ready = true;
        this.active = false;
        this.layoutListener = new LayoutChangeListener(1, this);
        this.surfaceCallback = new ViewCallback((CameraSurfaceView) this);
        this.running = false;
        this.initialized = false;
        // Runs after the defaults above, so a successful bind overrides ready, running and
        // initialized.
        attachCamera();
    }

    /**
     * The result is false when there is no controller, when KbManager has pending work, or when
     * its scheduler is not idle. Otherwise it is true when no owner is set, and, for example,
     * false when the owner is this very texture.
     */
    public static boolean canUseTexture(SurfaceTexture surfaceTexture) {
        if (CameraController.instance == null) {
            return false;
        }
        KbManager kbManager = KbManager.getInstance();
        kbManager.pendingCount.get();
        Scheduler scheduler = kbManager.scheduler;
        scheduler.isIdle();

        if (kbManager.pendingCount.get() != 0 || !scheduler.isIdle()) {
            return false;
        }

        // An owned camera is only usable when it belongs to another texture
        if (CameraController.instance != null && !(CameraController.instance.owner.get() == null)) {
            return CameraController.instance != null && CameraController.instance.owner.get() != surfaceTexture;
        }
        return true;
    }

    /**
     * Builds a temporary EGL display, context and window surface on surfaceTexture, paints one
     * black frame and tears it all down again. The context is made current on the calling thread,
     * and nothing is left current when the method returns.
     */
    public final void clearSurface() {
        if (this.surfaceTexture == null) {
            return;
        }

        // Get the EGL10 interface
        EGL10 egl10 = (EGL10) EGLContext.getEGL();
        EGLDisplay egLDisplay = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        egl10.eglInitialize(egLDisplay, null);

        // Passed to EGL as a raw attribute list. configs holds only one entry, so only the first
        // matching config is used.
        int[] configSpec = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344, 0, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        egl10.eglChooseConfig(egLDisplay, configSpec, configs, 1, new int[1]);
        EGLConfig eglConfig = configs[0];
        EGLContext eglContext = egl10.eglCreateContext(egLDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, new int[]{12440, 2, 12344});
        EGLSurface eglSurface = egl10.eglCreateWindowSurface(egLDisplay, eglConfig, this.surfaceTexture, new int[]{12344});
        egl10.eglMakeCurrent(egLDisplay, eglSurface, eglSurface, eglContext);

        // Clear the buffer with black color
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // Swap the buffers to display the cleared color
        egl10.eglSwapBuffers(egLDisplay, eglSurface);

        // Release the surface and the context
        egl10.eglDestroySurface(egLDisplay, eglSurface);
        // Unbinds the context from this thread before it is destroyed, then ends the display
        // connection.
        egl10.eglMakeCurrent(egLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroyContext(egLDisplay, eglContext);
        egl10.eglTerminate(egLDisplay);
    }


    /**
     * Binds only outside the layout editor, when usesCamera2 is false and an instance exists. The
     * instance is cast to CameraWrapper, so any other subclass throws here.
     */
    public final void attachCamera() {
        if (!isInEditMode() && !CameraController.usesCamera2() && CameraController.instance != null) {
            this.running = false;
            this.cameraController = (CameraWrapper) CameraController.instance;
            this.frameQueue = FrameQueue.DEFAULT;
            this.initialized = true;
            this.ready = false;
            return;
        }
    }

    /**
     * Sets the stopped flags on both the thread and its queue, then releases frameAvailable. join
     * waits at most 500 ms. renderThread is cleared in finally, whether the join finishes, times
     * out or is interrupted, and an interrupt is swallowed by the return.
     */
    public final void stopRenderThread() {
        FrameProcessorThread thread = this.renderThread;
        if (thread != null) {
            thread.stopped = true;
            FrameQueue frameQueue = thread.queue;
            frameQueue.stopped = true;
            frameQueue.frameAvailable.release();
            try {
                this.renderThread.join(500L);
            } catch (InterruptedException ex) {
                return;
            } finally {
                this.renderThread = null;
            }
        }
    }

    /**
     * Returns false only when no camera is bound. Once it gets past that check it returns true,
     * even when a post throws.
     */
    public synchronized boolean startRendering() {
        if (this.cameraController == null) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) getParent();
        // The old thread shares this queue, so it is stopped before the queue is reset and
        // reopened for the new thread.
        stopRenderThread();
        FrameQueue frameQueue = this.frameQueue;
        frameQueue.stopped = false;
        frameQueue.pending = null;
        frameQueue.bufferQueue.clear();
        // Registered before the open command is posted, so onCameraReady can reach surfaceCallback
        // for this start.
        this.cameraController.addListener(this.surfaceCallback);
        CameraWrapper cameraWrapper = this.cameraController;
        SurfaceTexture surfaceTexture = this.surfaceTexture;
        SurfaceTextureHolder surfaceTextureHolder = new SurfaceTextureHolder();
        surfaceTextureHolder.texture = surfaceTexture;
        // Open (0), start preview (1) and frame buffers (3), in that order, before the new render
        // thread starts.
        cameraWrapper.worker.post(0, surfaceTextureHolder);
        try {
            // If this post throws, running stays false and no thread is started, yet the caller
            // still gets true.
            this.cameraController.worker.post(1, null);
            this.running = true;
            this.cameraController.worker.post(3, null);
            FrameProcessorThread thread = new FrameProcessorThread();
            this.renderThread = thread;
            thread.start();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * Undoes startRendering: stops the thread, empties the queue, stops the preview (7), drops
     * the ready listener and releases the camera. Exceptions are only printed; running is cleared
     * regardless.
     */
    public synchronized void stopRendering() {
        if (this.cameraController == null) {
            return;
        }
        try {
            stopRenderThread();
            FrameQueue frameQueue = this.frameQueue;
            if (frameQueue != null) {
                // Stays stopped until startRendering opens it again.
                frameQueue.stopped = true;
                frameQueue.pending = null;
                frameQueue.bufferQueue.clear();
            }
            this.cameraController.worker.post(7, null);
            CameraController cameraController = this.cameraController;
            ViewCallback viewCallback = this.surfaceCallback;
            // Locks the map as addListener does, because a WeakHashMap has no locking of its own.
            synchronized (cameraController.listeners) {
                cameraController.listeners.remove(viewCallback);
            }
            this.cameraController.releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.running = false;
    }

    @Override // android.view.View
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The layout listener is attached only while the view is in a window; onDetachedFromWindow
        // removes it.
        addOnLayoutChangeListener(this.layoutListener);
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeOnLayoutChangeListener(this.layoutListener);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        Context context = SdkInitProvider.instance.context;

        // The null check stops a second registration when the texture becomes available again;
        // onSurfaceTextureDestroyed unregisters the receiver and clears the field.
        if (!isInEditMode() && this.screenReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.SCREEN_ON");
            intentFilter.addAction("android.intent.action.SCREEN_OFF");
            this.screenReceiver = new ScreenStateReceiver(1, this);
            context.registerReceiver(this.screenReceiver, intentFilter);
        }
        WeakReference weakReference = this.pendingTexture;
        TextureState textureState = weakReference != null ? (TextureState) weakReference.get() : null;
        if (textureState != null) {
            this.handler.removeMessages(1003, textureState);
            // For example, when the same texture comes back it is kept; only a different, stale
            // texture is released.
            if (surfaceTexture != textureState.texture) {
                textureState.texture.release();
            }
            this.pendingTexture = null;
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        WeakReference weakReference = this.pendingTexture;
        TextureState textureState = weakReference != null ? (TextureState) weakReference.get() : null;
        // Drops the pending state only when it holds this texture. The receiver is unregistered
        // either way, and returning true lets TextureView release the texture itself.
        if (textureState != null && textureState.texture.equals(surfaceTexture)) {
            this.handler.removeMessages(1003, textureState);
            this.pendingTexture = null;
        }
        Context context = SdkInitProvider.instance.context;
        ScreenStateReceiver receiver = this.screenReceiver;
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            this.screenReceiver = null;
        }
        return true;
    }

    @Override // android.view.View
    public final void onWindowVisibilityChanged(int visibility) {
        // Uses the same monitor as startRendering and stopRendering, so this write never overlaps
        // them.
        synchronized (this) {
            this.windowVisibility = visibility;
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
