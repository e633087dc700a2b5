package j1;

/** Provider: a supplies the value. */
public interface a_2 {
    Object a();
}
