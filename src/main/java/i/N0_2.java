/*
 * Thin wrappers over AppCompat: one loads a drawable by resource id, the other fetches a
 * PorterDuff color filter for a color and blend mode.
 */
package i;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ResourceManagerInternal;

/** AppCompat ResourceManagerInternal: drawables and cached tint filters. */
public final class N0_2 {
    public Drawable e(Context context, int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public static PorterDuffColorFilter g(int color, PorterDuff.Mode mode) {
        return ResourceManagerInternal.getPorterDuffColorFilter(color, mode);
    }
}
