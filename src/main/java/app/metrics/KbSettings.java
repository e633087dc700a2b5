package app.metrics;

/** The reader config's choices for the knowledge base's use (KbManager.options). */
public final class KbSettings {
    /** The read distance's resolution (VideoFrameReader sets it). */
    public ResolutionMode resolution = ResolutionMode.NormalResolution;
}
