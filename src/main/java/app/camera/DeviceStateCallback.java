/*
 * Drives the camera device lifecycle for the Camera2Wrapper reached through owner.target. onOpened
 * stores the device, sizes the preview SurfaceTexture, builds a preview request builder and opens
 * a capture session over owner.payload with sessionCallback on the wrapper's handler.
 * SessionStateCallback then starts the repeating request. Disconnects and errors are passed to
 * DeviceRunnable on that handler, and onClosed clears the wrapper's device and session.
 */
package app.camera;

import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.os.Handler;
import android.util.Log;

import app.jobs.IndexedRunnable;
import app.tasks.DispatchRunnable;

import java.util.List;

public final class DeviceStateCallback extends CameraDevice.StateCallback
{
    public final DispatchRunnable owner;
    public final CameraCaptureSession.StateCallback sessionCallback;

    public DeviceStateCallback(DispatchRunnable owner, SessionStateCallback sessionCallback) {
        super();
        this.owner = owner;
        this.sessionCallback = sessionCallback;
    }

    @Override
    public final void onClosed(CameraDevice device) {
        Camera2Wrapper camera = (Camera2Wrapper) this.owner.target;
        camera.device = null;
        camera.session = null;
    }

    @Override
    public final void onDisconnected(CameraDevice device) {
        // With no handler, the disconnect is not acted on here.
        Handler handler = ((Camera2Wrapper) this.owner.target).handler;
        if (handler != null) {
            handler.post(new DeviceRunnable(this, 0));
        }

    }

    @Override
    public final void onError(CameraDevice device, int error) {
        DispatchRunnable owner = this.owner;
        // Nothing is logged or posted when the wrapper has no handler. The device error code is
        // only logged; the wrapper receives code 2 from DeviceRunnable instead.
        Handler handler = ((Camera2Wrapper) owner.target).handler;
        if (handler != null) {
            StringBuilder message = new StringBuilder();
            message.append("Cam: onError: ");
            message.append(error);
            Log.i("com.talbemex.capture.camera.Camera2Wrapper", message.toString());
            ((Camera2Wrapper) owner.target).handler.post(new DeviceRunnable(this, 1));
        }

    }

    @Override
    public final void onOpened(CameraDevice device) {
        DispatchRunnable owner = this.owner;
        Camera2Wrapper camera = (Camera2Wrapper) owner.target;
        camera.device = device;
        // Sets the texture's buffer size to CameraController.previewSize before the session is
        // created below, so frames produced into it take that size.
        if (camera.owner.get() != null) {
            SurfaceTexture texture = (SurfaceTexture) ((Camera2Wrapper) owner.target).owner.get();
            Point previewSize = CameraController.previewSize;
            texture.setDefaultBufferSize(previewSize.x, previewSize.y);
        }

        try {
            ((Camera2Wrapper) owner.target).requestBuilder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            device.createCaptureSession((List) owner.payload, this.sessionCallback, ((Camera2Wrapper) owner.target).handler);
        } catch (CameraAccessException | IllegalStateException | NullPointerException | IllegalArgumentException | UnsupportedOperationException e) {
            Handler handler = ((Camera2Wrapper) owner.target).handler;
            if (handler != null) {
                // Failures are handed to the handler as IndexedRunnable variant 9, which carries
                // the exception.
                handler.post(new IndexedRunnable(9, this, e));
            }
        }

    }
}
