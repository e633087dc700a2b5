package app.metrics;

/**
 * Ordinal 0 is NormalResolution and ordinal 1 is HighResolution.
 */
public enum ResolutionMode{
    NormalResolution,
    HighResolution

}
