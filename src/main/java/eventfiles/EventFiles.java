package eventfiles;

/** Crashlytics event file names: "event" and a 10-digit sequence number before any suffix. */
public final class EventFiles {
    public static final int prefixLength = "event".length() + 10;
}
