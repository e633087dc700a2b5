package e1;

/** Material styleables: TextAppearance (AppCompat's, same order) and MaterialTextAppearance. */
public final class a_2 {
    public static final int[] TextAppearance = androidx.appcompat.R.styleable.TextAppearance;
    public static final int[] MaterialTextAppearance = {android.R.attr.letterSpacing};
}
