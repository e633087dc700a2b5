package A1;

/** The payload the audio detector reported last, to tell a new detection from a repeat. */
public final class PayloadCache {
    public Object payload;

    /** size is the history the detector asks for; only the latest payload is compared. */
    public PayloadCache(int size) {
    }
}
