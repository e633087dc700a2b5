package H1;

/** Crashlytics custom attribute: key, value. */
public final class w_2 {
    public final String key;
    public final String value;

    public w_2(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
