package i;

import android.graphics.PorterDuff;

/** AppCompatDrawableManager: b the default tint mode. */
public final class w_2 {
    public static final PorterDuff.Mode b = PorterDuff.Mode.SRC_IN;
}
