package O0;

/** DataTransport Event: its payload, sent at HIGHEST priority. */
public final class a_2 {
    public final Object payload;

    public a_2(Object payload) {
        this.payload = payload;
    }
}
