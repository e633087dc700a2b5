package O0;

/** DataTransport Event: a its payload, sent at HIGHEST priority. */
public final class a_2 {
    public final Object a;

    public a_2(Object payload) {
        this.a = payload;
    }
}
