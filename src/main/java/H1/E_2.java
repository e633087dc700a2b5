package H1;

/** Crashlytics event: timestamp, type, app, device, log. */
public final class E_2 {
    public final Long a;
    public final String b;
    public final d0_2 c;
    public final e0_2 d;
    public final f0_2 e;

    public E_2(Long a, String b, d0_2 c, e0_2 d, f0_2 e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
