package V0;

import java.util.Map;

/** DataTransport SchedulerConfig: the clock and a config per priority. */
public final class b_2 {
    public final Y0.a_2 clock;
    public final Map values;

    public b_2(Y0.a_2 clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}
