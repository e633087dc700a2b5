package R0;

/** DataTransport TransportRuntime: a the event clock, b the uptime clock, c the scheduler. */
public final class h_2 implements g_2 {
    public Object a;
    public Object b;
    public Object c;
}
