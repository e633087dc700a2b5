package g2;

/** Provider (javax.inject style): get supplies the value. */
public interface a_2 {
    Object get();
}
