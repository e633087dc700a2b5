package H1;

/** A decoded CrashlyticsReport: h its session, i its NDK payload (either may be null). */
public final class v_2 extends k0_2 {
    public Object h;
    public Object i;
}
