package C;

import androidx.core.graphics.ColorUtils;

/** AndroidX ColorUtils. */
public final class a_2 {
    /** The foreground colour composited over the background. */
    public static int b(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
