package Y0;

/** DataTransport Clock handed to the scheduler config. */
public interface a_2 {
}
