package H1;

/** A decoded CrashlyticsReport: its session and its NDK payload (either may be null). */
public final class v_2 extends k0_2 {
    public Object session;
    public Object ndkPayload;
}
