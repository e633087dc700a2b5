package V0;

import java.util.Set;

/** DataTransport SchedulerConfig.ConfigValue: delay, maximum delay and flags. */
public final class c_2 {
    public final long a;
    public final long b;
    public final Set c;

    public c_2(long delta, long maxAllowedDelay, Set flags) {
        this.a = delta;
        this.b = maxAllowedDelay;
        this.c = flags;
    }
}
