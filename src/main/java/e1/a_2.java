package e1;

/** Material styleables: v is TextAppearance (AppCompat's, same order), p is MaterialTextAppearance. */
public final class a_2 {
    public static final int[] v = androidx.appcompat.R.styleable.TextAppearance;
    public static final int[] p = {android.R.attr.letterSpacing};
}
