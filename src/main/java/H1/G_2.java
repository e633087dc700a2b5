/*
 * Holds what ran at crash time: the thread and binary lists, with the exception and signal kept as
 * plain Object.
 */
package H1;

/** Crashlytics execution: threads, exception, signal, binaries. */
public final class G_2 extends c0_2 {
    public final l0_2 threads;
    public final Object exception;
    public final Object signal;
    public final l0_2 binaries;

    public G_2(l0_2 threads, Object exception, Object signal, l0_2 binaries) {
        this.threads = threads;
        this.exception = exception;
        this.signal = signal;
        this.binaries = binaries;
    }
}
