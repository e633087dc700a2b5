package R0;

import androidx.activity.result.c_2;

/** DataTransport TransportContext: the backend name, the extras and the priority. */
public final class b_2 {
    public final String backendName;
    public final byte[] extras;
    public final O0.c_2 priority;

    public b_2(String backendName, byte[] extras, O0.c_2 priority) {
        this.backendName = backendName;
        this.extras = extras;
        this.priority = priority;
    }

    /** TransportContext.builder(): see c_2.setBackendName and c_2.r. */
    public static c_2 a() {
        c_2 builder = new c_2(0);
        builder.f = O0.c_2.DEFAULT;
        return builder;
    }
}
