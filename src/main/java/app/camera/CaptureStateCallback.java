/*
 * Handles each completed preview capture for a Camera2Wrapper. It tracks sensor sensitivity,
 * stores the latest result, maps the autofocus state into owner.state and applies at most one
 * queued request change. Changes queued in owner.requestQueue take effect one per completed frame
 * that carries an AF state. Each is set on the shared requestBuilder, and the repeating request is
 * reissued with this same callback, so the loop feeds itself. lastAfState carries over between
 * frames so AF transitions can be detected.
 */
package app.camera;

import android.graphics.Rect;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.params.MeteringRectangle;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class CaptureStateCallback extends CameraCaptureSession.CaptureCallback
{
    public final Camera2Wrapper owner;

    public CaptureStateCallback(Camera2Wrapper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        Integer sensitivity = result.get(CaptureResult.SENSOR_SENSITIVITY);
        Camera2Wrapper owner = this.owner;
        // Sensitivity is recorded only while Camera2Wrapper.sensitivityThreshold is above zero.
        if (sensitivity != null && Camera2Wrapper.sensitivityThreshold > 0) {
            int iso = sensitivity;
            owner.currentIso = iso;
            CameraCapabilities info = Camera2Wrapper.apiOverride.cameraInfo;
            if (info != null) {
                Integer maxIso = info.maxIso;
                // raise the recorded maximum once the sensor clearly exceeds it
                if (maxIso != null && maxIso.intValue() + 200 < iso) {
                    // For example, with maxIso 800 a reading of 1001 becomes the new maximum,
                    // while a reading of 1000 leaves it unchanged.
                    info.maxIso = iso;
                }
            }
        }

        owner.lastResult = result;
        Integer afState = result.get(CaptureResult.CONTROL_AF_STATE);
        result.get(CaptureResult.CONTROL_AF_MODE);
        result.get(CaptureResult.LENS_FOCUS_DISTANCE);
        if (afState != null) {
            boolean reportRegions;
            // The cases follow the Camera2 CONTROL_AF_STATE values. 0 (inactive) maps to state 1;
            // 1 and 3 (passive and active scan) map to 2; 2 and 4 (passive focused and focused
            // locked) map to 3; 5 and 6 (not-focused locked and passive unfocused) map to 4. Only
            // 1, 2, 5 and 6 can trigger region reporting, and only when the state differs from the
            // previous frame's.
            switch (afState) {
                case 0:
                    owner.state = 1;
                    reportRegions = false;
                    break;
                case 1:
                    reportRegions = owner.lastAfState != afState.intValue();
                    owner.state = 2;
                    break;
                case 2:
                    reportRegions = owner.lastAfState != afState.intValue();
                    owner.state = 3;
                    break;
                case 3:
                    owner.state = 2;
                    reportRegions = false;
                    break;
                case 4:
                    owner.state = 3;
                    reportRegions = false;
                    break;
                case 5:
                    reportRegions = owner.lastAfState != afState.intValue();
                    owner.state = 4;
                    break;
                case 6:
                    reportRegions = owner.lastAfState != afState.intValue();
                    owner.state = 4;
                    break;
                default:
                    reportRegions = false;
                    break;
            }

            // lastAfState holds the previous AF state for the change check above.
            owner.lastAfState = afState;
            if (reportRegions) {
                MeteringRectangle[] regions = result.get(CaptureResult.CONTROL_AF_REGIONS);
                if (regions != null) {
                    for (int index = 0; index < regions.length; ++index) {
                        Rect rect = regions[index].getRect();
                        Object[] args = new Object[6];
                        args[0] = index;
                        args[1] = rect.left;
                        args[2] = rect.top;
                        args[3] = rect.right;
                        args[4] = rect.bottom;
                        args[5] = regions[index].getMeteringWeight();
                        String.format("Focus: CONTROL_AF_REGION %d - l: %d, t: %d, r: %d, b: %d, weight: %d", args);
                    }
                }
            }

            ConcurrentLinkedQueue requestQueue = owner.requestQueue;
            // Only frames that carry an AF state reach this point, so queued changes wait while
            // results lack it.
            if (!requestQueue.isEmpty()) {
                KeyValuePair pair = (KeyValuePair) requestQueue.remove();
                CaptureRequest.Builder builder = owner.requestBuilder;
                CaptureRequest.Key key = pair.key;
                Object value = pair.value;
                // The value stays on the builder even if the reissue below fails, so a later
                // reissue still carries it.
                builder.set(key, value);
                key.getName();
                value.toString();

                try {
                    // Reissuing replaces the running repeating request. Failures are ignored, and
                    // the removed pair is not queued again.
                    owner.session.setRepeatingRequest(owner.requestBuilder.build(), owner.stateCallback, owner.handler);
                } catch (CameraAccessException | IllegalStateException | NullPointerException ignored) {
                }
            }
        }
    }

    @Override
    public final void onCaptureProgressed(CameraCaptureSession session, CaptureRequest request, CaptureResult result) {
    }
}
