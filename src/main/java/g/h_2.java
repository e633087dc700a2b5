package g;

/**
 * Crashlytics value holder. From a throwable: d its message, e its class name, f its trimmed
 * stack, g its cause. As a builder (new h_2(kind)) d e f g are the parts: m an execution (threads,
 * exception, signal, binaries), n a binary image (base, size, name, uuid).
 */
public final class h_2 {
    public Object d;
    public Object e;
    public Object f;
    public Object g;

    public h_2(int kind) {
    }

    public h_2(Throwable throwable, T1.a_2 strategy) {
        this.d = throwable.getLocalizedMessage();
        this.e = throwable.getClass().getName();
        this.f = strategy.getTrimmedStackTrace(throwable.getStackTrace());
        this.g = throwable.getCause() != null ? new h_2(throwable.getCause(), strategy) : null;
    }

    public final H1.G_2 m() {
        return new H1.G_2((H1.l0_2) d, e, f, (H1.l0_2) g);
    }

    public final H1.H_2 n() {
        return new H1.H_2((Long) d, (Long) e, (String) f, (String) g);
    }
}
