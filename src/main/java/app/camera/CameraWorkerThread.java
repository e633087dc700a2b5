/*
 * Runs all Camera1 work on one background HandlerThread, driven by integer message codes and a
 * state value. post sends a code and payload under lock; until onLooperPrepared builds the
 * MessageHandler they wait in messages, then are replayed in order. The static handleMessage
 * switches on state: 0 accepts open (0) and torch (6); 1 accepts start preview (1), orientation
 * (2), torch and release (8); 2 accepts orientation, callback buffers (3), focus (4, 5), torch and
 * stop preview (7). Other messages are dropped, except that a non-null message 8 semaphore is
 * still released.
 */
package app.camera;

import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.talbemex.dms.internal.SdkInitProvider;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;

import barcode.CameraConfig;
import messaging.MessageHandler;
import app.cache.CacheIndex;

public final class CameraWorkerThread extends HandlerThread implements Handler.Callback
{
    /**
     * The Camera1 wrapper whose camera, flags and cached parameters every message handler reads
     * and writes.
     */
    public final CameraWrapper owner;
    /**
     * Has one permit. post and onLooperPrepared both hold it, so each message goes either to the
     * handler or to the queue and none is lost between the two.
     */
    public final Semaphore lock;
    /**
     * Holds WorkerMessage entries posted while handler is still null. It is drained once in
     * onLooperPrepared.
     */
    public final ConcurrentLinkedQueue messages;
    /**
     * Null until onLooperPrepared runs on this thread. CameraWrapper.releaseCamera also reads it
     * directly.
     */
    public MessageHandler handler;

    //region Lifecycle
    public int state;

    /**
     * state starts at 0. In that state only messages 0, 6 and 8 have any effect.
     */
    public CameraWorkerThread(CameraWrapper camera)
    {
        super("CameraWorkerThread");
        this.owner = camera;
        this.state = 0;
        this.lock = new Semaphore(1);
        this.messages = new ConcurrentLinkedQueue();
    }

    public static void handleMessage(CameraWorkerThread worker, int what, Object o)
    {
        // Handled codes mostly return at once. Codes that break out of the switch reach the
        // message 8 check at the end.
        switch (worker.state)
        {
            // Covers state 0 and any other value. The check below lets only 0 through, so other
            // values drop every message except 8.
            default:
                if (worker.state != 0)
                {
                    break;
                }
                // Message 0 opens camera 0 onto the SurfaceTexture held in o. A null payload is
                // ignored.
                if (what == 0)
                {
                    if (o != null)
                    {
                        final SurfaceTexture texture = ((SurfaceTextureHolder)o).texture;
                        boolean opened = false;
                    	CameraWrapper owner = worker.owner;
                        // A camera that is already open skips the retry loop and is treated as
                        // opened.
                        if (owner.camera == null)
                        {
                            // Without the camera.any system feature no open is attempted, and
                            // error 5 is reported below.
                            if (SdkInitProvider.instance.context.getPackageManager().hasSystemFeature("android.hardware.camera.any"))
                            {
                                final int max = 3;
                                // There are at most three tries. Each failed open sleeps 1000 ms,
                                // including the last, so an unavailable camera costs about 3 s
                                // before error 5.
                                for (int tries = 0; tries < max; tries++)
                                {
                                    try
                                    {
                                        // Camera.open throws when the camera is busy or
                                        // unavailable. The exception is swallowed and camera stays
                                        // null, so the try counts as failed.
                                        owner.camera = Camera.open(0);
                                    }
                                    catch (Exception ignored)
                                    {
                                    }
                                    if (owner.camera != null)
                                    {
                                        Camera.Parameters parameters;
                                        try
                                        {
                                            final CameraHelper helper = owner.callback;
                                            // helper.config is read, so a null owner.callback
                                            // throws here and takes the error 8 path below.
                                            final Camera.Parameters current = owner.camera.getParameters();
                                            final Object configured;
                                            if (helper.config != null)
                                            {
                                                CameraConfig.getInstance();
                                                configured = CameraConfig.configure(current);
                                            }
                                            else
                                            {
                                                CameraConfig.getInstance();
                                                configured = CameraConfig.configure(current);
                                            }
                                            parameters = (Camera.Parameters) configured;
                                        }
                                        catch (Exception ex)
                                        {
                                            // Returns after reporting error 8 and releasing the
                                            // camera, and state stays 0.
                                            Log.e(CameraWrapper.class.getSimpleName(), "Error getting camera parameters");
                                            owner.showError(8);
                                            owner.camera.release();
                                            owner.camera = null;
                                            return;
                                        }
                                        // isFocusModeSupported reads fresh parameters from the
                                        // camera, not this configured copy.
                                        if (owner.isFocusModeSupported("continuous-picture"))
                                        {
                                            parameters.setFocusMode("continuous-picture");
                                        }
                                        owner.pixelFormat = new PixelFormat();
                                        // Fills pixelFormat with the preview format's
                                        // bitsPerPixel, which message 3 uses to size its callback
                                        // buffers.
                                        PixelFormat.getPixelFormatInfo(parameters.getPreviewFormat(), owner.pixelFormat);
                                        try
                                        {
                                            // A failure here releases the camera and returns with
                                            // error 8. state stays 0, so a new message 0 can
                                            // retry.
                                            owner.camera.setParameters(parameters);
                                        }
                                        catch (Exception ex)
                                        {
                                            Log.e(CameraWrapper.class.getSimpleName(), "Exception while setting camera parameters, params: " + parameters.flatten(), ex);
                                            owner.showError(8);
                                            owner.camera.release();
                                            owner.camera = null;
                                            return;
                                        }
                                        try
                                        {
                                            // Denoise is applied in a second setParameters call. A
                                            // device that rejects it keeps the settings already
                                            // applied, and opening goes on.
                                            parameters.set("denoise", "denoise-off");
                                            owner.camera.setParameters(parameters);
                                        }
                                        catch (Throwable th)
                                        {
                                            Log.e(CameraWrapper.class.getSimpleName(), "Exception while setting denoise parameter, ignoring the exception & continuing", th);
                                        }
                                        owner.updateDisplayOrientation();
                                        try
                                        {
                                            // Any preview already running is stopped before the
                                            // texture is attached.
                                            owner.camera.stopPreview();
                                            owner.camera.setPreviewTexture(texture);
                                        }
                                        catch (IOException ex)
                                        {
                                            // Error 2 is reported only if owner.owner still
                                            // returns this texture. In every case the camera is
                                            // released and the handler returns with state still 0.
                                            if (owner.owner.get() == texture)
                                            {
                                                owner.showError(2);
                                                ex.printStackTrace();
                                            }
                                            owner.camera.release();
                                            owner.camera = null;
                                            // Clearing the cached orientation makes the next
                                            // updateDisplayOrientation call set the orientation
                                            // again.
                                            CameraWrapper.cachedOrientation = -1;
                                            return;
                                        }
                                        // Values are read back from the camera after all set
                                        // calls, so the stored preview format and size are the
                                        // ones the device accepted.
                                        final Camera.Parameters camParams = owner.getParameters();
                                        CameraController.previewFormat = camParams.getPreviewFormat();
                                        owner.cameraPreviewSize = camParams.getPreviewSize();
                                        // Records whether one-shot auto focus exists. Messages 4
                                        // and 5 do nothing without it.
                                        owner.autoFocusAvailable = owner.isFocusModeSupported("auto");
                                        boolean flashAvailable = false;
                                        try
                                        {
                                            final List<String> supportedFlashModes = camParams.getSupportedFlashModes();
                                            // Flash counts as available only when torch mode is
                                            // listed. A null list or an exception leaves it false.
                                            if (supportedFlashModes != null && supportedFlashModes.contains("torch"))
                                            {
                                                flashAvailable = true;
                                            }
                                        }
                                        catch (Exception ignored)
                                        {
                                        }
                                        owner.flashAvailable = flashAvailable;
                                        // opened is set before the listeners run, so a listener
                                        // that calls hasFlash gets flashAvailable directly.
                                        owner.opened = true;
                                        owner.parameters = camParams;
                                        // Each listener's exception is ignored so that the
                                        // remaining listeners are still notified.
                                        // Under the map's lock, as in addListener.
                                        synchronized (owner.listeners)
                                        {
                                        final Iterator<CameraReadyListener> iterator = owner.listeners.keySet().iterator();
                                        //noinspection WhileLoopReplaceableByForEach
                                        while (iterator.hasNext())
                                        {
                                            try
                                            {
                                                iterator.next().onCameraReady();
                                            }
                                            catch (Exception ignored)
                                            {
                                            }
                                        }
                                        }
                                        // Leaves the retry loop. state becomes 1 below.
                                        opened = true;
                                        break;
                                    }
                                    try
                                    {
                                        Thread.sleep(1000);
                                    }
                                    catch (InterruptedException ignored)
                                    {
                                    }
                                }
                            }
                            // Reached when every try failed or the camera feature is missing.
                            if (!opened)
                            {
                                Log.e(CameraWrapper.class.getSimpleName(), "Couldn't acquire camera");
                                owner.flashAvailable = false;
                                owner.showError(5);
                            }
                        }
                        else
                        {
                            Log.e(CameraWrapper.class.getSimpleName(), "Attempting to open camera that is already open.");
                            opened = true;
                        }
                        // Only a successful open, or a camera that was already open, moves to
                        // state 1. A failure leaves state 0 and falls through to the message 8
                        // check.
                        if (opened)
                        {
                            worker.state = 1;
                            return;
                        }
                    }
                }
                else
                {
                    // In state 0 the torch request is stored and applyFlashMode is called. With no
                    // camera that leaves flashPending set, so message 1 applies the request after
                    // the preview starts.
                    if (what == 6 && o != null)
                    {
                        CameraWrapper owner = worker.owner;
                        owner.torchOn = (Boolean)o;
                        owner.flashPending = true;
                        owner.applyFlashMode();
                    }
                }
                break;
            // State 1: the camera is open and no preview has been started by this thread.
            case 1:
                if (what != 1)
                {
                    if (what == 2)
                    {
                        if (o != null)
                        {
                            worker.owner.updateDisplayOrientation();
                            return;
                        }
                    }
                    else if (what == 6)
                    {
                        if (o != null)
                        {
                            final CameraWrapper owner = worker.owner;
                            owner.torchOn = (Boolean)o;
                            owner.flashPending = true;
                            owner.applyFlashMode();
                            return;
                        }
                    }
                    else if (what == 8 && o != null)
                    {
                        final CameraWrapper owner = worker.owner;
                        // Message 8 carries the semaphore that releaseCamera is blocked on. It is
                        // released only after the camera, so the caller resumes once the release
                        // is done.
                        final Semaphore semaphore = (Semaphore)o;
                        if (owner.camera != null)
                        {
                            try
                            {
                                // A failure to cancel focus is only printed. The release still
                                // happens.
                                owner.camera.cancelAutoFocus();
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                            owner.camera.release();
                            owner.camera = null;
                            CameraWrapper.cachedOrientation = -1;
                            owner.parameters = null;
                        }
                        semaphore.release();
                        // Back to state 0, so a later message 0 can reopen the camera.
                        worker.state = 0;
                        return;
                    }
                }
                else
                {
                    // Message 1 starts the preview unless one is already running. It then applies
                    // any torch request stored before the preview started.
                    final CameraWrapper owner = worker.owner;
                    if (owner.camera != null && !owner.previewing)
                    {
                        try
                        {
                            owner.camera.startPreview();
                            owner.previewing = true;
                            if (owner.flashPending)
                            {
                                owner.applyFlashMode();
                            }
                        }
                        catch (RuntimeException ex)
                        {
                            // A failed startPreview reports error 2, but state still moves to 2
                            // below.
                            owner.showError(2);
                            ex.printStackTrace();
                        }
                    }
                    worker.state = 2;
                    return;
                }
                break;
            // State 2: a start preview has been handled.
            case 2:
                if (what == 2)
                {
                    if (o != null)
                    {
                        worker.owner.updateDisplayOrientation();
                        return;
                    }
                }
                else if (what == 3)
                {
                    // set up the preview callback buffers
                    final CameraWrapper owner = worker.owner;
                    if (owner.camera != null)
                    {
                        if (owner.previewing)
                        {
                            // Needs the preview size stored at open. If the camera is null, not
                            // previewing or the size is unknown, the message is dropped.
                            final Camera.Size cameraPreviewSize = owner.cameraPreviewSize;
                            if (cameraPreviewSize != null)
                            {
                                final int previewFormat = CameraController.previewFormat;
                                final PreviewCallbackImpl callback = owner.frameCallback;
                                // Records the preview size and format in the static
                                // PreviewCallbackImpl.previewSize before any buffer is queued.
                                final CacheIndex frameInfo = PreviewCallbackImpl.previewSize;
                                frameInfo.value = cameraPreviewSize;
                                frameInfo.format = previewFormat;
                                int callbackCount = 0;
                                // Gives the bytes per frame from the size and bits per pixel. For
                                // example, 640x480 at 12 bits gives 640*480*12/8 = 460800.
                                final int bufferSize = cameraPreviewSize.width * cameraPreviewSize.height * owner.pixelFormat.bitsPerPixel / 8;
                                // allocate three callback buffers
                                for (int i = 0; i < 3; i++)
                                {
                                    byte[] buffer;
                                    try
                                    {
                                        buffer = new byte[bufferSize];
                                    }
                                    catch (OutOfMemoryError e)
                                    {
                                        // An allocation that runs out of memory is skipped after a
                                        // gc request, so fewer than three buffers may be queued.
                                        System.gc();
                                        buffer = null;
                                    }
                                    if (buffer != null)
                                    {
                                        owner.camera.addCallbackBuffer(buffer);
                                        callbackCount++;
                                    }
                                }
                                // With no buffer at all, the callback is set without buffers, so
                                // the camera allocates a buffer for each frame itself.
                                if (callbackCount != 0)
                                {
                                    owner.camera.setPreviewCallbackWithBuffer(callback);
                                }
                                else
                                {
                                    owner.camera.setPreviewCallback(callback);
                                }
                                return;
                            }
                        }
                    }
                }
                else if (what == 5)
                {
                    // switch to auto focus mode and trigger focus; the previous mode is restored on completion
                    final CameraWrapper owner = worker.owner;
                    try
                    {
                        if (owner.autoFocusAvailable)
                        {
                            if (owner.camera != null)
                            {
                                // Any running focus is cancelled. autoFocusPending tells
                                // onAutoFocus to restore the saved focusMode once this focus run
                                // ends.
                                owner.camera.cancelAutoFocus();
                                owner.autoFocusPending = true;
                                // Fresh parameters are read so that the saved mode is the one
                                // currently active, such as continuous-picture set at open.
                                owner.parameters = owner.camera.getParameters();
                                final Camera.Parameters parameters = owner.parameters;
                                owner.focusMode = parameters.getFocusMode();
                                owner.setFocusMode("auto");
                                owner.camera.autoFocus(owner);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("CameraWrapper", "CameraWrapper.TriggerAutoFocus", e);
                    }
                }
                else if (what == 4)
                {
                    // Trigger auto focus
                    final CameraWrapper owner = worker.owner;
                    try
                    {
                        if (owner.autoFocusAvailable)
                        {
                            if (owner.camera != null)
                            {
                                // Unlike message 5, this keeps the current focus mode and leaves
                                // autoFocusPending unchanged.
                                owner.camera.cancelAutoFocus();
                                owner.camera.autoFocus(owner);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("CameraWrapper", "CameraWrapper.TriggerAutoFocus", e);
                    }
                }
                else if (what == 6)
                {
                    if (o != null)
                    {
                        final CameraWrapper owner = worker.owner;
                        owner.torchOn = (Boolean)o;
                        owner.flashPending = true;
                        owner.applyFlashMode();
                        return;
                    }
                }
                else if (what == 7)
                {
                    // Message 7 returns to state 1 even when the camera is null or not previewing.
                    // In those cases nothing else changes.
                    final CameraWrapper owner = worker.owner;
                    if (owner.camera != null)
                    {
                        final boolean previewing = owner.previewing;
                        if (previewing)
                        {
                            try
                            {
                                owner.camera.cancelAutoFocus();
                            }
                            catch (Exception ignored)
                            {
                            }
                            owner.camera.stopPreview();
                            // Removing the callback stops frame delivery. After a later message 1,
                            // message 3 is needed again to get frames.
                            owner.camera.setPreviewCallback(null);
                            owner.previewing = false;
                            // The torch flags are reset, so the next start preview does not
                            // reapply the old torch request.
                            owner.torchOn = false;
                            owner.flashPending = false;
                        }
                    }
                    worker.state = 1;
                    return;
                }
                break;
        }
        // A message 8 not handled above (every state but 1, or state 1 with a null payload) only
        // releases its semaphore here. A caller blocked in releaseCamera still wakes.
        if (what == 8)
        {
            final Semaphore semaphore = (Semaphore)o;
            if (semaphore != null)
            {
                semaphore.release();
            }
        }
    }

    /** Its MessageHandler's messages. */
    @Override
    public final boolean handleMessage(Message msg)
    {
        // Always reports the message as handled.
        handleMessage(this, msg.what, msg.obj);
        return true;
    }

    /**
     * Callable from any thread. Because both paths run under lock, posts from one thread keep
     * their order whether they are sent or queued.
     */
    public final void post(int what, Object o)
    {
        final Semaphore lock = this.lock;
        boolean acquired = false;
        try
        {
            // If the thread is interrupted while waiting, the message is dropped after the trace
            // is printed.
            lock.acquire();
            acquired = true;
            if (handler != null)
            {
                handler.obtainMessage(what, o).sendToTarget();
            }
            else
            {
                messages.add(new WorkerMessage(what, o));
            }
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            if (acquired)
            {
                lock.release();
            }
        }
    }
    //endregion

    @Override
	public final void onLooperPrepared()
	{
		final Semaphore lock = this.lock;
		super.onLooperPrepared();
		try
		{
			// Holding the lock while the handler is created and the queue drained means no post
			// can slip in between, so queued messages go out before any later one.
			lock.acquire();
			final Looper looper = this.getLooper();
			this.handler = new MessageHandler(this, looper, 2);
			for (;;)
			{
				final WorkerMessage message = (WorkerMessage) messages.poll();
				if (message == null)
				{
					break;
				}
				this.handler.obtainMessage(message.what, message.o).sendToTarget();
			}
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Released even after an interrupt, so later post calls can still take the lock.
			lock.release();
		}
	}
}
