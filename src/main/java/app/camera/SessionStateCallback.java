/*
 * Finishes Camera2 startup once the capture session is configured. It stores the session on the
 * Camera2Wrapper and notifies each registered CameraReadyListener. It then starts a repeating
 * preview request on the builder made in DeviceStateCallback.onOpened, whose results go to the
 * wrapper's stateCallback on its handler. A failed configuration is deferred to the handler as
 * DeferredTask variant 13. Request failures report code 8 for IllegalArgumentException and code 4
 * otherwise, then close the camera.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import app.tasks.DispatchRunnable;

import java.util.Set;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback
{
    public final DispatchRunnable owner;

    public SessionStateCallback(DispatchRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        Handler handler = ((Camera2Wrapper) this.owner.target).handler;
        if (handler != null) {
            handler.post(new app.tasks.DeferredTask(13, this));
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        Camera2Wrapper camera = (Camera2Wrapper) this.owner.target;
        camera.session = session;
        // The listeners are the keys of the wrapper's listeners map, iterated while holding its
        // lock. An exception from one listener is ignored so the rest are still told.
        synchronized (camera.listeners) {
            for (CameraReadyListener listener : (Set<CameraReadyListener>) camera.listeners.keySet()) {
                try {
                    listener.onCameraReady();
                } catch (Exception ignored) {
                }
            }
        }

        Surface surface = camera.surface;
        // Without a valid preview surface, or with the device or session gone, the session is left
        // idle and nothing is reported.
        if (surface != null && surface.isValid()) {
            CameraDevice device = camera.device;
            CameraCaptureSession captureSession = camera.session;
            if (device != null && captureSession != null) {
                Exception error;
                try {
                    // The preview surface and any still or raw reader all receive the
                    // repeating frames.
                    camera.requestBuilder.addTarget(camera.surface);
                    ImageReader reader = camera.stillReader;
                    if (reader != null) {
                        camera.requestBuilder.addTarget(reader.getSurface());
                    }

                    reader = camera.rawReader;
                    if (reader != null) {
                        camera.requestBuilder.addTarget(reader.getSurface());
                    }

                    // These are Camera2 constants. Noise reduction and, where the camera supports
                    // it, edge enhancement are set to OFF (0); AE mode 1 is ON, AWB mode 1 is AUTO
                    // and AF mode 4 is CONTINUOUS_PICTURE.
                    camera.requestBuilder.set(CaptureRequest.NOISE_REDUCTION_MODE, 0);
                    CameraCapabilities info = Camera2Wrapper.apiOverride.cameraInfo;
                    if (info != null && info.edgeOffSupported) {
                        camera.requestBuilder.set(CaptureRequest.EDGE_MODE, 0);
                    }

                    camera.requestBuilder.set(CaptureRequest.CONTROL_AE_MODE, 1);
                    camera.requestBuilder.set(CaptureRequest.CONTROL_AWB_MODE, 1);
                    camera.requestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 4);
                    captureSession.setRepeatingRequest(camera.requestBuilder.build(), camera.stateCallback, camera.handler);
                    return;
                } catch (CameraAccessException e) {
                    error = e;
                } catch (IllegalStateException e) {
                    error = e;
                } catch (IllegalArgumentException e) {
                    // An IllegalArgumentException, such as a target that is not among the
                    // session's outputs, gets code 8.
                    camera.onError(e, 8);
                    camera.closeCamera();
                    return;
                }

                // Access errors and state errors share code 4.
                camera.onError(error, 4);
                camera.closeCamera();
            }
        }
    }
}
