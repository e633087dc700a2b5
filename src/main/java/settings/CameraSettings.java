package settings;

import app.metrics.ResolutionMode;

/**
 * The camera options a reader config gave (VideoFrameReader sets them): a knowledge base JSON to
 * use instead of the downloaded one, the read distance's resolution, and two flags passed on to
 * the metrics and the reader scheduler.
 */
public final class CameraSettings {
    public boolean optionEntry2;
    public boolean optionEntry6;
    public String cameraKbJson;
    public ResolutionMode readDistance = ResolutionMode.NormalResolution;
}
