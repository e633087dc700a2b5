/*
 * One exception in a chain: causedBy points to the next cause or is null at the end; F1.B_2 fills
 * it recursively and sets overflowCount to 0.
 */
package H1;

/** Crashlytics exception: type, reason, frames, cause, overflow count. */
public final class I_2 extends Y_2 {
    public final String type;
    public final String reason;
    public final l0_2 frames;
    public final Y_2 causedBy;
    public final Integer overflowCount;

    public I_2(String type, String reason, l0_2 frames, Y_2 causedBy, Integer overflowCount) {
        this.type = type;
        this.reason = reason;
        this.frames = frames;
        this.causedBy = causedBy;
        this.overflowCount = overflowCount;
    }
}
