package app.metrics;

/** One row of ReadPerfMonitor.rateSteps: the target perf rate and the bounds of the skip scale. */
public final class RateStep {
    public final float targetRate;
    public final int minScale;
    public final int maxScale;

    public RateStep(float targetRate, int minScale, int maxScale) {
        this.targetRate = targetRate;
        this.minScale = minScale;
        this.maxScale = maxScale;
    }
}
