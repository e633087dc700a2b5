package app.metrics;

/** A reader's samples over one window, as ReadPerfMonitor.summarize counts them. */
public final class ReadSummary {
    public int readCount;
    public long readMs;
    public long otherMs;
    public int schedulerDrops;
    public int perfDrops;
    public long totalWindowMs;
    public long spanMs;
    public String report;

    /** MetricsTask's cycle totals over all monitors: reads, read and other time, drops. */
    public long totalTime;
    public long waitTime;
    public long minTime;
    public long maxTime;
    public int count;
    public int successCount;
    public int failureCount;
    public Object detail;

    /** Adds a monitor's summary (fromMonitor) or another total into this total. */
    public final void merge(ReadSummary other, boolean fromMonitor) {
        count += fromMonitor ? other.readCount : other.count;
        totalTime += fromMonitor ? other.readMs : other.totalTime;
        waitTime += fromMonitor ? other.otherMs : other.waitTime;
        failureCount += fromMonitor ? other.schedulerDrops + other.perfDrops : other.failureCount;
    }

    /** SlidingWindow's sum: value is a kept total. */
    public final void add(Object value, boolean fromMonitor) {
        merge((ReadSummary) value, fromMonitor);
    }

    public static ReadSummary copyOf(ReadSummary total) {
        ReadSummary copy = new ReadSummary();
        copy.merge(total, false);
        return copy;
    }

    /** Time spent reading against the frame time the samples were given; 0 with no samples. */
    public final float perfRate() {
        return totalWindowMs != 0 ? (float) readMs / (float) totalWindowMs : 0.0f;
    }
}
