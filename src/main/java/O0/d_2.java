package O0;

/** DataTransport Transformer. */
public interface d_2 {
}
