package g2;

/** Provider (javax.inject style): a supplies the value. */
public interface a_2 {
    Object a();
}
