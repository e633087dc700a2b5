package R0;

/** DataTransport TransportRuntime: the event clock, the uptime clock and the scheduler. */
public final class h_2 implements g_2 {
    public Object eventClock;
    public Object uptimeClock;
    public Object scheduler;
}
