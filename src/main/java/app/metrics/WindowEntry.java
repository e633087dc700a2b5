package app.metrics;

/** An item of a SlidingWindow other than mode 0: its time and its value (a ReadSummary). */
public class WindowEntry {
    public final long timestamp;
    public final Object value;

    public WindowEntry(long timestamp, Object value) {
        this.timestamp = timestamp;
        this.value = value;
    }
}
