/*
 * Wraps a Camera1 camera as a CameraController, keeping the device, cached parameters and preview,
 * torch and focus flags in public fields. setTorch, refocus and releaseCamera become message codes
 * posted to the CameraWorkerThread that the constructor starts. That thread's handlers call back
 * into the helpers here: setFocusMode, applyFlashMode, isFocusModeSupported, getParameters and
 * updateDisplayOrientation. getParameters refreshes the cached parameters on each successful read.
 */
package app.camera;

import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Semaphore;

public final class CameraWrapper
    extends CameraController
    implements Camera.AutoFocusCallback
{
    /**
     * Static, so it is shared by all instances. -1 means unset, and it is reset to -1 whenever the
     * worker releases the camera or fails to attach the texture.
     */
    public static int cachedOrientation = -1;
    public final CameraWorkerThread worker;
    public Camera.Size cameraPreviewSize;
    public boolean flashPending = false;
    public boolean torchOn = false;
    public boolean autoFocusPending = false;
    public boolean autoFocusAvailable = false;
    public boolean opened = false;
    public String focusMode;
    public Camera.Parameters parameters;
    public PixelFormat pixelFormat = null;
    public Camera camera = null;
    public boolean previewing = false;
    public final PreviewCallbackImpl frameCallback;
    public boolean flashAvailable;

    public CameraWrapper()
    {
        super();
        frameCallback = new PreviewCallbackImpl();
        state = 3;
        worker = new CameraWorkerThread(this);
        // The thread starts here, but posts made before its looper is ready are queued by the
        // worker, not lost.
        worker.start();
    }

    @Override
    public int getOrientation()
    {
        // Returns -1 until the camera is first oriented, and again after a release.
        return cachedOrientation;
    }

    @Override
    public Point getPreviewSize()
    {
        final Camera.Parameters parameters = this.parameters;
        // Null before the first successful parameter read and after a release.
        if (parameters == null)
        {
            return null;
        }
        return new Point(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
    }

    @Override
    public boolean hasFlash()
    {
        boolean flashAvailable = this.flashAvailable;
        // Until the open step finishes, flash support is worked out from any cached parameters
        // instead of the stored flag. After it, flashAvailable is returned as the worker set it.
        if (!opened)
        {
            final Camera.Parameters params = parameters;
            if (params != null)
            {
                flashAvailable = false;
                try
                {
                    List<String> supportedFlashModes = params.getSupportedFlashModes();
                    if (supportedFlashModes != null && supportedFlashModes.contains("torch"))
                    {
                        flashAvailable = true;
                    }
                }
                catch (Exception ignored)
                {
                }
            }
        }
        return flashAvailable;
    }

    @Override
    public void setTorch(boolean on)
    {
        // Asynchronous: the boxed boolean is applied by the worker in state 0, 1 or 2.
        worker.post(6, on);
    }

    @Override
    public void refocus()
    {
        // Posts message 5, which acts only while the worker is in state 2.
        worker.post(5, null);
    }

    public void setFocusMode(String focusMode)
    {
        try
        {
            // An unsupported mode, a closed camera or a failed read leaves the settings unchanged.
            // Exceptions are only logged.
            if (isFocusModeSupported(focusMode))
            {
                if (camera != null)
                {
                    Camera.Parameters p = getParameters();
                    if (p != null)
                    {
                        p.setFocusMode(focusMode);
                        camera.setParameters(p);
                        parameters = p;
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("CameraWrapper", "CameraWrapper.SetFocusMode", e);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera)
    {
        try
        {
            if (this.camera != null)
            {
                this.camera.cancelAutoFocus();
                // Set only by message 5. The saved focusMode is restored and focus runs once more,
                // this time with autoFocusPending cleared, so the cycle ends on the next callback.
                if (autoFocusPending)
                {
                    autoFocusPending = false;
                    setFocusMode(focusMode);
                    this.camera.autoFocus(this);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("CameraWrapper", "CameraWrapper.onAutoFocus", e);
        }
    }

    public void applyFlashMode()
    {
        // Does nothing unless a torch request is pending. flashPending is cleared only after
        // setParameters succeeds, so a request made with no camera is retried later.
        if (flashPending)
        {
            try
            {
                if (camera != null)
                {
                    Camera.Parameters parameters = getParameters();
                    if (parameters != null)
                    {
                        if (torchOn)
                        {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        }
                        else
                        {
                            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                        }
                        camera.cancelAutoFocus();
                        camera.setParameters(parameters);
                        flashPending = false;
                        this.parameters = parameters;
                    }
                }
            }
            catch (RuntimeException ex)
            {
                Log.e("CameraWrapper", "Failed to set camera parameters");
                ex.printStackTrace();
            }
        }
    }

    public boolean isFocusModeSupported(String mode)
    {
        try
        {
            if (camera != null)
            {
                Camera.Parameters parameters = getParameters();
                if (parameters != null)
                {
                    List<String> supportedFocusModes = parameters.getSupportedFocusModes();
                    // A null or empty list counts as unsupported.
                    if (supportedFocusModes != null && supportedFocusModes.size() > 0)
                    {
                        return supportedFocusModes.contains(mode);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.e("CameraWrapper", "CameraWrapper.isFocusModeSupported", e);
        }
        return false;
    }

    public Camera.Parameters getParameters()
    {
        try
        {
            if (camera != null)
            {
                // Each call replaces the cached parameters with a fresh copy. With a null camera,
                // or on failure, null is returned and the cache is kept.
                parameters = camera.getParameters();
                return parameters;
            }
        }
        catch (Exception ignored)
        {
        }
        return null;
    }

    /**
     * Blocks the calling thread on the semaphore passed with message 8.
     */
    public void releaseCamera()
    {
        // Has zero permits, so acquire below waits until the worker releases it while handling
        // message 8.
        final Semaphore semaphore = new Semaphore(0);
        // request worker stop preview
        // drop pending start-preview and autofocus messages
        try
        {
            // If the worker's handler does not exist yet, these removals throw and are skipped.
            // Message 8 is then queued behind any earlier messages.
            worker.handler.removeMessages(1);
            worker.handler.removeMessages(4);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
        worker.post(8, semaphore);
        try
        {
            // Must not run on the worker thread, because message 8 could then never be handled and
            // this call would wait forever. An interrupt returns before the release is done.
            semaphore.acquire();
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void updateDisplayOrientation()
    {
        if (camera == null)
        {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = 0;
        Camera.getCameraInfo(id, info);
        // Normalises camera 0's orientation into 0..359. For example, 90 gives (90+360)%360 = 90.
        int rotation = (info.orientation + 360) % 360;
        int correctedRotation = cachedOrientation;
        // only update when the orientation is unset or has changed
        if (correctedRotation == -1 || rotation != correctedRotation)
        {
            camera.setDisplayOrientation(rotation);
            cachedOrientation = rotation;
        }
    }
}
