package V0;

/** DataTransport WorkScheduler: a schedules delivery for a transport context. */
public interface d_2 {
    void a(R0.b_2 context, int attemptNumber);
}
