package i;

/** AppCompat DrawableUtils: the checked state set. */
public final class o0_2 {
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
}
