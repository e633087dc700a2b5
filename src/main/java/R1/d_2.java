package R1;

/** Crashlytics Settings: sessionData.maxCustomExceptionEvents is the most events kept per session. */
public final class d_2 {
    public final SessionData sessionData = new SessionData();

    public static final class SessionData {
        public int maxCustomExceptionEvents = 8;
    }
}
