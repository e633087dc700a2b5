package G1;

/** Crashlytics LogFileManager: the current log store. */
public final class b_2 {
    public LogStore logStore;

    /** FileLogStore: the log's text, or null. */
    public interface LogStore {
        String getLogAsString();
    }
}
