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

    /** Time spent reading against the frame time the samples were given; 0 with no samples. */
    public final float perfRate() {
        return totalWindowMs != 0 ? (float) readMs / (float) totalWindowMs : 0.0f;
    }
}
