package T0;

/** DataTransport SynchronizationGuard.CriticalSection: execute runs the guarded work. */
public interface b_2 {
    Object execute();
}
