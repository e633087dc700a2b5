package H1;

/** Crashlytics binary image: base address, size, name, uuid. */
public final class H_2 extends X_2 {
    public final Long a;
    public final Long b;
    public final String c;
    public final String d;

    public H_2(Long a, Long b, String c, String d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
