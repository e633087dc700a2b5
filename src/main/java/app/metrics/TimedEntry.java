package app.metrics;

/** Timestamped entry; one constructor stamps the start time, the other the end time. */
public final class TimedEntry {

    public long startTime;
    public long endTime;

    public final long windowMs;

    public final int kind;

    /**
     * Start-stamped entry. endTime stays 0, and tag is not stored.
     */
    public TimedEntry(long windowMs, int kind, int tag) {
        startTime = System.currentTimeMillis();
        endTime = 0L;
        this.windowMs = windowMs;
        this.kind = kind;
    }

    /**
     * End-stamped entry. startTime is left at 0.
     */
    public TimedEntry(long windowMs, int kind) {
        endTime = System.currentTimeMillis();
        this.windowMs = windowMs;
        this.kind = kind;
    }
}
