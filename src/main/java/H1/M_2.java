/*
 * Holds device state for a report event, every field boxed and stored as given, so null can stand
 * for an absent value.
 */
package H1;

/** Crashlytics device: battery level and velocity, proximity, orientation, RAM and disk used. */
public final class M_2 extends e0_2 {
    /**
     * The units of each field are set by whoever builds the object; nothing here converts or
     * checks them.
     */
    public final Double batteryLevel;
    public final Integer batteryVelocity;
    public final Boolean proximityOn;
    public final Integer orientation;
    public final Long ramUsed;
    public final Long diskUsed;

    public M_2(Double batteryLevel, Integer batteryVelocity, Boolean proximityOn, Integer orientation, Long ramUsed, Long diskUsed) {
        this.batteryLevel = batteryLevel;
        this.batteryVelocity = batteryVelocity;
        this.proximityOn = proximityOn;
        this.orientation = orientation;
        this.ramUsed = ramUsed;
        this.diskUsed = diskUsed;
    }
}
