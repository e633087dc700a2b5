package R0;

import java.util.Map;

/** DataTransport EventInternal: transport name, code, payload, event and uptime millis, metadata. */
public final class a_2 {
    public final String a;
    public final Integer b;
    public final d_2 c;
    public final Long d;
    public final Long e;
    public final Map f;

    public a_2(String transportName, Integer code, d_2 payload, Long eventMillis, Long uptimeMillis, Map metadata) {
        this.a = transportName;
        this.b = code;
        this.c = payload;
        this.d = eventMillis;
        this.e = uptimeMillis;
        this.f = metadata;
    }
}
