/*
 * Reads a camera's properties once, at construction, from a FeedbackController and keeps them in
 * fields, with a fallback for each value that is missing. The sensitivity range comes through the
 * source's get method. Hardware level, flash, edge modes, orientation and facing come straight
 * from its cameraCharacteristics object, and each of these reads checks that object for null
 * first. The only field derived from another is maxIso, which is computed from the sensitivity
 * range and a threshold in Camera2Wrapper.
 */
package app.camera;

import android.graphics.Rect;
import android.hardware.camera2.CameraCharacteristics;
import android.util.Range;

import app.discover.FeedbackController;

public final class CameraCapabilities {
    /**
     * The object that every field below was read from.
     */
    public final FeedbackController characteristics;


    public final int hardwareLevel;
    /**
     * Null when the source reports no range; in that case maxIso is left unset.
     */
    public final Range sensitivityRange;
    /**
     * Not final, and assigned here only when a sensitivity range exists, so callers must allow for
     * null.
     */
    public Integer maxIso;
    public final boolean flashAvailable;
    public final boolean edgeOffSupported;
    public final int sensorOrientation;
    public final int lensFacing;

    public CameraCapabilities(FeedbackController cameraInfo) {
        this.characteristics = cameraInfo;
        Rect activeArray = (Rect) cameraInfo.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        Integer maxAfRegions = (Integer) cameraInfo.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AF);
        Integer maxAeRegions = (Integer) cameraInfo.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AE);
        Integer maxAwbRegions = (Integer) cameraInfo.get(CameraCharacteristics.CONTROL_MAX_REGIONS_AWB);
        CameraCharacteristics.Key levelKey = CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL;
        CameraCharacteristics levelCharacteristics = (CameraCharacteristics) cameraInfo.cameraCharacteristics;
        Integer level = levelCharacteristics != null ? (Integer) levelCharacteristics.get(levelKey) : null;
        // A missing level, or a null characteristics object, falls back to 2.
        this.hardwareLevel = level != null ? level.intValue() : 2;
        this.sensitivityRange = (Range) cameraInfo.get(CameraCharacteristics.SENSOR_INFO_SENSITIVITY_RANGE);
        Range range = this.sensitivityRange;
        if (range != null) {
            // sensitivityThreshold is a percentage of the upper sensitivity bound, truncated: upper 3200
            // with sensitivityThreshold 50 gives 1600. Zero or negative uses the full bound. maxIso stays
            // null when no range is reported.
            this.maxIso = Camera2Wrapper.sensitivityThreshold > 0 ? Integer.valueOf((int) ((((Integer) range.getUpper()).floatValue() * Camera2Wrapper.sensitivityThreshold) / 100.0f)) : (Integer) range.getUpper();
        }
        CameraCharacteristics.Key flashKey = CameraCharacteristics.FLASH_INFO_AVAILABLE;
        CameraCharacteristics flashCharacteristics = (CameraCharacteristics) cameraInfo.cameraCharacteristics;
        Boolean flash = flashCharacteristics != null ? (Boolean) flashCharacteristics.get(flashKey) : null;
        // A missing flag, or a null characteristics object, reads as false.
        this.flashAvailable = flash != null ? flash.booleanValue() : false;
        CameraCharacteristics.Key edgeKey = CameraCharacteristics.EDGE_AVAILABLE_EDGE_MODES;
        CameraCharacteristics edgeCharacteristics = (CameraCharacteristics) cameraInfo.cameraCharacteristics;
        boolean edgeOff = false;
        if (edgeCharacteristics != null) {
            // Any exception while reading or scanning the modes is swallowed and leaves edgeOff
            // false. A null array also leaves it false. Only a value of 0 somewhere in the list
            // sets it, and the scan stops at the first such value.
            try {
                int[] edgeModes = (int[]) edgeCharacteristics.get(edgeKey);
                if (edgeModes != null) {
                    for (int edgeMode : edgeModes) {
                        if (edgeMode == 0) {
                            edgeOff = true;
                            break;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
        this.edgeOffSupported = edgeOff;
        // A missing orientation, or no characteristics, reads as 0.
        CameraCharacteristics orientationCharacteristics = (CameraCharacteristics) cameraInfo.cameraCharacteristics;
        Integer orientation = orientationCharacteristics != null ? (Integer) orientationCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION) : null;
        this.sensorOrientation = orientation != null ? orientation.intValue() : 0;
        CameraCharacteristics.Key facingKey = CameraCharacteristics.LENS_FACING;
        CameraCharacteristics facingCharacteristics = (CameraCharacteristics) cameraInfo.cameraCharacteristics;
        Integer facing = facingCharacteristics != null ? (Integer) facingCharacteristics.get(facingKey) : null;
        // Lens facing falls back to 0 in the same way as orientation.
        this.lensFacing = facing != null ? facing.intValue() : 0;
    }
}
