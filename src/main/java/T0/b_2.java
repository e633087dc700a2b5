package T0;

/** DataTransport SynchronizationGuard.CriticalSection: j runs the guarded work. */
public interface b_2 {
    Object j();
}
