package O0;

/** DataTransport Encoding. */
public final class b_2 {
}
