package barcode;

import android.graphics.Point;
import android.hardware.Camera;

import java.util.List;

import app.metrics.KbManager;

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

    /**
     * The Camera2 settings string the knowledge base gives this device, or null for the defaults.
     * key names the camera; the KB has one entry per device, so it is not used.
     */
    public static Object getSettings(String key) {
        return KbManager.getInstance().scheduler.getSettings("camera2");
    }

    /**
     * The Camera1 parameters with this device's settings applied: the supported preview size
     * closest in pixel count to the KB's resolution, then the entry's "camera1" key=value pairs.
     */
    public static Object configure(Camera.Parameters parameters) {
        KbManager kb = KbManager.getInstance();
        Point resolution = kb.resolutionProvider.getResolution(false);
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        for (int i = 0; sizes != null && i < sizes.size(); i++) {
            Camera.Size size = sizes.get(i);
            if (best == null || Math.abs(size.width * size.height - resolution.x * resolution.y)
                    < Math.abs(best.width * best.height - resolution.x * resolution.y)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        String settings = kb.scheduler.getSettings("camera1");
        if (settings != null) {
            for (String pair : settings.split(";")) {
                String[] keyValue = pair.split("=");
                if (keyValue.length == 2) {
                    parameters.set(keyValue[0].trim(), keyValue[1].trim());
                }
            }
        }
        return parameters;
    }
}
