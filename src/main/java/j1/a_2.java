package j1;

/** Provider: get supplies the value. */
public interface a_2 {
    Object get();
}
