package ui;

/**
 * AutoScrollHelper.ClampedScroller's ramp state. lastUpdateTime is when the ramp-down began (-1
 * while ramping up), elapsedTime the ramp-down length and interpolatedValue the value it started
 * from.
 */
public final class ScrollState {
    public long startTime;
    public long lastUpdateTime;
    public long stopTime;
    public int rampUpDuration;
    public int rampDownDuration;
    public int elapsedTime;
    public float interpolatedValue;
    public float deltaX;
    public float deltaY;

    /** The ramp value at time: up to 0.5 while ramping up, then towards 1 while ramping down. */
    public float computeRampValue(long time) {
        if (time < startTime) {
            return 0f;
        }
        if (lastUpdateTime < 0 || time < lastUpdateTime) {
            return 0.5f * Math.min(Math.max((time - startTime) / (float) rampUpDuration, 0f), 1f);
        }
        return (1 - interpolatedValue)
                + interpolatedValue * Math.min(Math.max((time - lastUpdateTime) / (float) elapsedTime, 0f), 1f);
    }
}
