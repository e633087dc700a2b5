package H1;

/** Crashlytics custom attribute: key, value. */
public final class w_2 {
    public final String a;
    public final String b;

    public w_2(String a, String b) {
        this.a = a;
        this.b = b;
    }
}
