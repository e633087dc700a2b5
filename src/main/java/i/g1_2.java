/*
 * State-set arrays for drawable and color-state lookups; the disabled set negates state_enabled,
 * which Android reads as "not enabled".
 */
package i;

/** AppCompat ThemeUtils' state sets, which ThemeUtils keeps package-private. */
public final class g1_2 {
    public static final int[] DISABLED_STATE_SET = {-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = {android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = new int[0];
}
