package H1;

/** Crashlytics frame: pc, symbol, file, offset, importance. */
public final class L_2 {
    public final Long a;
    public final String b;
    public final String c;
    public final Long d;
    public final Integer e;

    public L_2(Long a, String b, String c, Long d, Integer e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
