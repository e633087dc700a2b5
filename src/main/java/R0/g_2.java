package R0;

/** DataTransport TransportRuntime. */
public interface g_2 {
}
