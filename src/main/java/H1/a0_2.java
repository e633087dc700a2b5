package H1;

/** Crashlytics Execution.Signal: name, code and address. */
public final class a0_2 {
    public final String a;
    public final String b;
    public final Long c;

    public a0_2(String name, String code, Long address) {
        this.a = name;
        this.b = code;
        this.c = address;
    }
}
