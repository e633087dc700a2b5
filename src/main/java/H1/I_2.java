package H1;

/** Crashlytics exception: type, reason, frames, cause, overflow count. */
public final class I_2 extends Y_2 {
    public final String a;
    public final String b;
    public final l0_2 c;
    public final Y_2 d;
    public final Integer e;

    public I_2(String a, String b, l0_2 c, Y_2 d, Integer e) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
    }
}
