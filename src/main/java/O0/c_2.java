package O0;

/** DataTransport Priority. */
public enum c_2 {
    DEFAULT, VERY_LOW, HIGHEST
}
