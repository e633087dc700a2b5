package V0;

/** DataTransport WorkInitializer: b the event store, c the work scheduler. */
public final class g_2 {
    public Object b;
    public Object c;
}
