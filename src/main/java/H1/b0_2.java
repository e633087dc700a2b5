package H1;

/** Crashlytics thread: name, importance, frames. */
public final class b0_2 {
    public final String a;
    public final Integer b;
    public final l0_2 c;

    public b0_2(String a, Integer b, l0_2 c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
