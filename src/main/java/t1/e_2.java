package t1;

/** The decoder of ReportManager(int)'s image-reader setup, which nothing in the app reaches. */
public final class e_2 {
}
