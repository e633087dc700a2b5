package R0;

import androidx.activity.result.c_2;

/** DataTransport TransportContext: a the backend name, b the extras, c the priority. */
public final class b_2 {
    public final String a;
    public final byte[] b;
    public final O0.c_2 c;

    public b_2(String backendName, byte[] extras, O0.c_2 priority) {
        this.a = backendName;
        this.b = extras;
        this.c = priority;
    }

    /** TransportContext.builder(): see c_2.O and c_2.r. */
    public static c_2 a() {
        c_2 builder = new c_2(0);
        builder.f = O0.c_2.DEFAULT;
        return builder;
    }
}
