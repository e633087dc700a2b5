package H1;

/** Crashlytics execution: threads, exception, signal, binaries. */
public final class G_2 extends c0_2 {
    public final l0_2 a;
    public final Object b;
    public final Object c;
    public final l0_2 d;

    public G_2(l0_2 a, Object b, Object c, l0_2 d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
