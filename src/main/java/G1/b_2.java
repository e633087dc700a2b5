package G1;

/** Crashlytics LogFileManager: c the current log store. */
public final class b_2 {
    public LogStore c;

    /** FileLogStore: h is the log's text, or null. */
    public interface LogStore {
        String h();
    }
}
