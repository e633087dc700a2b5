/*
 * One scheduling setting: delta, the largest allowed delay and flags;
 * androidx.activity.result.c_2.s builds it and throws when any part is missing.
 */
package V0;

import java.util.Set;

/** DataTransport SchedulerConfig.ConfigValue: delay, maximum delay and flags. */
public final class c_2 {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set flags;

    public c_2(long delta, long maxAllowedDelay, Set flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }
}
