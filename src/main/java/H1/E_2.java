/*
 * Holds one report event as given: when it happened, its type, and its app, device and log parts,
 * each of which may be null.
 */
package H1;

/** Crashlytics event: timestamp, type, app, device, log. */
public final class E_2 {
    public final Long timestamp;
    public final String type;
    public final d0_2 app;
    public final e0_2 device;
    public final f0_2 log;

    public E_2(Long timestamp, String type, d0_2 app, e0_2 device, f0_2 log) {
        this.timestamp = timestamp;
        this.type = type;
        this.app = app;
        this.device = device;
        this.log = log;
    }
}
