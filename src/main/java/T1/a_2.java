package T1;

/** Crashlytics StackTraceTrimmingStrategy. */
public interface a_2 {
    /**
     * Maps a trace to its trimmed form; F1.B_2 keeps one in stackTraceTrimmingStrategy.
     */
    StackTraceElement[] getTrimmedStackTrace(StackTraceElement[] trace);
}
