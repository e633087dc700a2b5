/*
 * Holds one event for transport: its encoded payload, two timestamps and a metadata map, all
 * stored by reference as given.
 */
package R0;

import java.util.Map;

/** DataTransport EventInternal: transport name, code, payload, event and uptime millis, metadata. */
public final class a_2 {
    public final String transportName;
    public final Integer code;
    public final d_2 payload;
    public final Long eventMillis;
    public final Long uptimeMillis;
    /**
     * The map is not copied, so changes the caller makes to it show up here.
     */
    public final Map metadata;

    public a_2(String transportName, Integer code, d_2 payload, Long eventMillis, Long uptimeMillis, Map metadata) {
        this.transportName = transportName;
        this.code = code;
        this.payload = payload;
        this.eventMillis = eventMillis;
        this.uptimeMillis = uptimeMillis;
        this.metadata = metadata;
    }
}
