package W0;

/** DataTransport EventStore. */
public interface c_2 {
}
