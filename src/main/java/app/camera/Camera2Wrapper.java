package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import device.compat.DeviceFlags;
import device.compat.DeviceModel;
import device.compat.KnownDevices;
import app.core.MessageTask;

/**
 * Camera2 controller. Torch and focus changes are only queued in requestQueue as KeyValuePair
 * entries and are not applied here.
 */
public final class Camera2Wrapper
extends CameraController {
    /**
     * A value above 0 turns on frame dropping in ImageAvailableListener once currentIso reaches
     * the upper bound of the sensitivity range.
     */
    public static int sensitivityThreshold = 70;
    public static final CameraOpener apiOverride = new CameraOpener();
    public final CaptureStateCallback stateCallback = new CaptureStateCallback(this);
    // Background thread and its handler
    public HandlerThread thread = null;
    public Handler handler = null;
    // Camera Device and State
    public CameraDevice device = null;
    public CameraCaptureSession session = null;
    public int lastAfState = -1;
    public int bufferCount = 3;
    public final ArrayList pendingClose = new ArrayList();
    public final ArrayList pendingSurfaces = new ArrayList();
    // Image Readers used To Receive Notifications of Images Acquired
    // by the Camera Device
    public ImageReader rawReader = null;
    public ImageReader stillReader;
    public MediaScannerConnection mediaScanner;
    // Request Parameters and the Queue of Parameter Changes
    public CaptureRequest.Builder requestBuilder;
    public final ConcurrentLinkedQueue requestQueue = new ConcurrentLinkedQueue();
    // Image Saving and Conversion Data
    public FrameCallback imageSaver;
    public FrameCallback rawSaver;
    public Surface surface;
    public int currentIso = 0;
    public CaptureResult lastResult;
    // Camera Lifecycle Data
    public boolean rawCapture = false;

    /**
     * Returns false when Camera1 is forced, the force flag has not been loaded
     * or the device model is listed; otherwise the override decides.
     */
    public static boolean isCamera2Usable() {
        if (apiOverride != null) {
            final DeviceFlags flags = DeviceFlags.instance;
            // Throws when DeviceFlags has not been initialised.
            if (flags == null) {
                throw new RuntimeException("CameraApiOverride used without init.");
            }
            final Boolean forceCamera1 = flags.enabled;
            if (forceCamera1 == null) {
                Log.i("CameraApiOverride", "Camera: ***** Force Camera1 flag has not been loaded");
                return false;
            } else {
                if (forceCamera1) {
                    return false;
                }
            }
        }
        final String model = Build.MODEL;
        for (final DeviceModel m : (List<DeviceModel>) KnownDevices.devices) {
            // This is a substring match, so a listed model matches every Build.MODEL that contains
            // it.
            if (model.contains(m.model)) {
                return false;
            }
        }
        return apiOverride.selectCamera();
    }

    @Override
    public int getOrientation() {
        final CameraCapabilities cap = apiOverride.cameraInfo;
        // Reports 0 until capabilities are loaded.
        return cap != null
            ? cap.sensorOrientation
            : 0;
    }

    @Override
    public boolean hasFlash() {
        final CameraCapabilities cap = apiOverride.cameraInfo;
        return cap != null
            ? cap.flashAvailable
            : false;
    }

    @Override
    public void setTorch(boolean on) {
        requestQueue.add(new KeyValuePair(CaptureRequest.FLASH_MODE, on
                ? CaptureRequest.FLASH_MODE_TORCH
                : CaptureRequest.FLASH_MODE_OFF));
    }

    @Override
    public void refocus() {
        // Both entries go into a FIFO queue in this order, so continuous-picture is the later of
        // the two.
        requestQueue.add(new KeyValuePair(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_AUTO));
        requestQueue.add(new KeyValuePair(CaptureRequest.CONTROL_AF_MODE,
                CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE));
    }

    public void closeCamera() {
        try {
            if (session != null) {
                // In-flight captures are discarded before the session closes. A session already
                // closed or disconnected refuses; closing goes on.
                try {
                    session.abortCaptures();
                } catch (CameraAccessException | IllegalStateException ignored) {
                }
                session.close();
                session = null;
            }
            if (device != null) {
                device.close();
                device = null;
            }
            if (stillReader != null) {
                // Readers and the surface are moved to the pending lists rather than closed here.
                pendingClose.add(stillReader);
                stillReader = null;
            }
            if (rawReader != null) {
                pendingClose.add(rawReader);
                rawReader = null;
            }
            if (surface != null) {
                pendingSurfaces.add(surface);
                surface = null;
            }
            // Savers and queued settings are dropped, so no frame or setting is handled after
            // close.
            imageSaver = null;
            rawSaver = null;
            requestQueue.clear();
            if (handler != null) {
                // Earlier work is dropped. The task that closes the readers and surfaces set
                // aside above runs before the thread ends (quitSafely).
                handler.removeCallbacksAndMessages(null);
                handler.post(new MessageTask(10, this, handler));
            }
            if (thread != null) {
                thread.quitSafely();
            }
            handler = null;
            thread = null;
        } catch (Exception ignored) {
        }
    }

    //region Error Reporting
    public void onError(Exception err, int errCode) {
        // err may be null. In that case only the error code is reported.
        if (err != null) {
            Log.e("com.talbemex.capture.camera.Camera2Wrapper", "Camera Error", err);
        }
        showError(errCode);
    }
    //endregion
}
