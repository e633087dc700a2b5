package Y0;

/** DataTransport Clock: a is the time in milliseconds. */
public interface c_2 {
    long a();
}
