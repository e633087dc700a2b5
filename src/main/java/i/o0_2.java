package i;

/** AppCompat DrawableUtils: a the checked state set. */
public final class o0_2 {
    public static final int[] a = {android.R.attr.state_checked};
}
