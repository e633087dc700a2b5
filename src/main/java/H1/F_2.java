package H1;

/** Crashlytics application: execution, custom attributes, background flag, UI orientation. */
public final class F_2 extends d0_2 {
    public final c0_2 a;
    public final l0_2 b;
    public final Boolean c;
    public final Integer d;

    public F_2(c0_2 a, l0_2 b, Boolean c, Integer d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
