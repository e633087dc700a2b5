/*
 * A signal's name, code and address, built by androidx.activity.result.c_2.p from its d, e and f.
 */
package H1;

/** Crashlytics Execution.Signal: name, code and address. */
public final class a0_2 {
    public final String name;
    public final String code;
    public final Long address;

    public a0_2(String name, String code, Long address) {
        this.name = name;
        this.code = code;
        this.address = address;
    }
}
