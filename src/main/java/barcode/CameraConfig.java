package barcode;

import android.hardware.Camera;

/**
 * The camera's configuration for this device. Camera role: the Camera2 settings string
 * ("key=value;...") and the Camera1 parameters, both as the camera knowledge base gives them; the
 * defaults apply without an entry for this device.
 */
public final class CameraConfig {
    public static CameraConfig instance;

    /** The options the current image reader's config gave. */
    public final settings.CameraSettings settings = new settings.CameraSettings();

    public static synchronized CameraConfig getInstance() {
        if (instance == null) {
            instance = new CameraConfig();
        }
        return instance;
    }

    /** The Camera2 settings for this device, or null for the defaults. */
    public static Object getSettings(String key) {
        return null;
    }

    /** The Camera1 parameters with this device's settings applied. */
    public static Object configure(Camera.Parameters parameters) {
        return parameters;
    }
}
