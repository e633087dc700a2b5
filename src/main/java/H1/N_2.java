package H1;

/** Crashlytics log: its content. */
public final class N_2 extends f0_2 {
    public final String content;

    public N_2(String content) {
        this.content = content;
    }
}
