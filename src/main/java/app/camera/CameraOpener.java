/*
 * Chooses a camera through the Camera2 CameraManager and checks that it can render to a given
 * output Surface. selectCamera walks the camera ids with one shared characteristicsHolder and
 * keeps the first camera whose lensFacing is 1, but only if its hardwareLevel is accepted.
 * prepareCamera calls selectCamera when needed and then getSurfaceStatus. When the surface check
 * cannot be made, prepareCamera writes a forceCamera1API marker file, sets DeviceFlags and
 * relaunches the app process. Failures reach the Camera2Wrapper held in CameraController.instance
 * through onError with a numeric code.
 */
package app.camera;

import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;

import app.discover.FeedbackController;
import com.talbemex.dms.internal.SdkInitProvider;
import device.compat.DeviceFlags;

import java.io.File;
import java.io.IOException;

public final class CameraOpener
{
    /**
     * Set by selectCamera only when a suitable camera is found. Null means no camera is selected,
     * and prepareCamera then retries selection.
     */
    public CameraCapabilities cameraInfo;
    public CameraManager cameraManager;
    /**
     * Created on the first selectCamera and passed to every CameraCapabilities built there. Its
     * cameraId and cameraCharacteristics are overwritten for each camera id tried.
     */
    public FeedbackController characteristicsHolder;
    public final int imageFormat;

    public CameraOpener() {
        super();
        this.cameraInfo = null;
        this.cameraManager = null;
        this.characteristicsHolder = null;
        SparseIntArray orientations = new SparseIntArray();
        orientations.append(0, 0);
        orientations.append(1, 90);
        orientations.append(2, 180);
        orientations.append(3, 270);
        this.imageFormat = ImageFormat.YUV_420_888;
    }

    /**
     * Returns 1 when the camera's stream configuration map accepts the surface, and 4 when reading
     * the characteristics throws anything other than UnsupportedOperationException. A null map, a
     * null surface, a rejected surface or a device without isOutputSupportedFor all end in
     * UnsupportedOperationException, which prepareCamera takes as the cue to switch to the Camera1
     * path.
     */
    public final int getSurfaceStatus(Surface surface) {
        try {
            StreamConfigurationMap configMap = (StreamConfigurationMap) this.cameraInfo.characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            if (configMap != null && surface != null) {
                try {
                    if (configMap.isOutputSupportedFor(surface)) {
                        return 1;
                    }
                } catch (UnsupportedOperationException e) {
                    Log.i("com.talbemex.capture.camera.c", "Device does not implement isOutputSupportedFor()");
                }
            }

            throw new UnsupportedOperationException();
        } catch (UnsupportedOperationException e) {
            // Rethrown here so the generic Exception handler below does not turn it into status 4.
            throw e;
        } catch (Exception e) {
            return 4;
        }
    }

    /**
     * Returns true only when a camera is selected and its surface check returns 1. Because
     * getSurfaceStatus returns only 1 or 4, a failed check always reports code 4 to the wrapper.
     * With no camera selected it returns false without reporting anything itself.
     */
    public final boolean prepareCamera(Surface surface) {
        // Selection is redone when nothing is selected or when the selected camera's
        // characteristics were cleared.
        if (this.cameraInfo == null || this.cameraInfo.characteristics.cameraCharacteristics == null) {
            selectCamera();
        }

        boolean prepared = false;
        if (this.cameraInfo != null) {
            try {
                int status = this.getSurfaceStatus(surface);
                if (status != 1) {
                    Camera2Wrapper camera = (Camera2Wrapper) CameraController.instance;
                    if (camera != null) {
                        camera.onError(null, status);
                    }
                    return false;
                }

                prepared = true;
            } catch (UnsupportedOperationException e) {
                // Surface cannot be checked: persist the Camera1 override and restart the app
                DeviceFlags flags = DeviceFlags.instance;
                if (flags == null) {
                    throw new RuntimeException("CameraApiOverride used without init.");
                }

                flags.enabled = Boolean.TRUE;
                File flagFile = new File(SdkInitProvider.instance.context.getFilesDir().getPath() + "/forceCamera1API");

                try {
                    flagFile.setWritable(true);
                    flagFile.createNewFile();
                } catch (IOException ignored) {
                }

                Intent launchIntent = SdkInitProvider.instance.context.getPackageManager()
                        .getLaunchIntentForPackage(SdkInitProvider.instance.context.getPackageName());
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SdkInitProvider.instance.context.startActivity(launchIntent);
                // The process ends here, so control never returns to the caller on this path; the
                // marker file stays on disk for the next launch.
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

        return prepared;
    }

    /**
     * Returns true only when cameraInfo ends non-null. A CameraAccessException or
     * IllegalArgumentException stops the whole scan and leaves cameraInfo null, including one
     * rethrown from a single camera id.
     */
    public final boolean selectCamera() {
        FeedbackController holder = this.characteristicsHolder;
        CameraCapabilities selected = null;
        if (holder == null) {
            this.characteristicsHolder = new FeedbackController(14, null);
        }

        holder = this.characteristicsHolder;
        // Cleared before scanning so that a failed scan never leaves the previous camera selected.
        this.cameraInfo = null;
        if (this.cameraManager == null) {
            this.cameraManager = (CameraManager) SdkInitProvider.instance.context.getSystemService("camera");
        }

        CameraManager manager = this.cameraManager;
        boolean result = true;
        if (manager != null) {
            try {
                if (this.cameraInfo == null) {
                    for (String cameraId : manager.getCameraIdList()) {
                        holder.cameraId = null;
                        try {
                            holder.cameraCharacteristics = this.cameraManager.getCameraCharacteristics(cameraId);
                            holder.cameraId = cameraId;
                        } catch (CameraAccessException e) {
                            // Clears the shared holder before the exception ends the whole scan.
                            holder.cameraCharacteristics = null;
                            throw e;
                        }

                        CameraCapabilities capabilities = new CameraCapabilities(holder);
                        if (capabilities.lensFacing == 1) {
                            selected = capabilities;
                            break;
                        }
                    }
                }

                if (selected != null) {
                    int level = selected.hardwareLevel;
                    // Accepts hardwareLevel values 0, 1 and 3. A camera at any other level, for
                    // example 2, is left unselected even though the scan stopped at it.
                    if ((level == 3) | (level == 0 || level == 1)) {
                        this.cameraInfo = selected;
                    }
                }
            } catch (CameraAccessException | IllegalArgumentException ignored) {
            }
        } else {
            // No CameraManager is available, so error code 3 goes to the wrapper.
            Camera2Wrapper camera = (Camera2Wrapper) CameraController.instance;
            if (camera != null) {
                camera.onError(null, 3);
            }
        }

        return this.cameraInfo == null ? false : result;
    }
}
