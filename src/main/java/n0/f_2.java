package n0;

/** The frame processor of ReportManager(int)'s image-reader setup, which nothing in the app reaches. */
public final class f_2 {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }
}
