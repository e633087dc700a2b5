package Y0;

/** DataTransport Clock: the time in milliseconds. */
public interface c_2 {
    long getTime();
}
