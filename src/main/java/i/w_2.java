package i;

import android.graphics.PorterDuff;

/** AppCompatDrawableManager: the default tint mode. */
public final class w_2 {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;
}
