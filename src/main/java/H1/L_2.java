/*
 * One stack frame; F1.B_2.frames puts the clamped line in offset for Java frames and in pc for
 * native ones, and sets the other to 0.
 */
package H1;

/** Crashlytics frame: pc, symbol, file, offset, importance. */
public final class L_2 {
    public final Long pc;
    public final String symbol;
    public final String file;
    public final Long offset;
    public final Integer importance;

    public L_2(Long pc, String symbol, String file, Long offset, Integer importance) {
        this.pc = pc;
        this.symbol = symbol;
        this.file = file;
        this.offset = offset;
        this.importance = importance;
    }
}
