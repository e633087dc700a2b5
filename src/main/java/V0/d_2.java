package V0;

/** DataTransport WorkScheduler: schedules delivery for a transport context. */
public interface d_2 {
    void schedule(R0.b_2 context, int attemptNumber);
}
