package R1;

/** Crashlytics Settings: b.c is the most events kept per session. */
public final class d_2 {
    public final SessionData b = new SessionData();

    public static final class SessionData {
        public int c = 8;
    }
}
