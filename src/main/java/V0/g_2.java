package V0;

/** DataTransport WorkInitializer: the event store and the work scheduler. */
public final class g_2 {
    public Object eventStore;
    public Object workScheduler;
}
