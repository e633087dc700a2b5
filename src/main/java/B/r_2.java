package B;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

/** ResourcesCompat font loading. */
public final class r_2 {
    /**
     * loadFont: a cached-only lookup answers null (nothing is cached here); otherwise the font is
     * loaded and handed to the callback when there is one.
     */
    public static Typeface loadFont(Context context, int id, TypedValue value, int style, ResourcesCompat.FontCallback callback,
            boolean fromLayoutInflator, boolean cachedOnly) {
        if (cachedOnly) {
            return null;
        }
        Typeface typeface = ResourcesCompat.getFont(context, id);
        if (callback != null) {
            if (typeface != null) {
                callback.onFontRetrieved(typeface);
            } else {
                callback.onFontRetrievalFailed(-3);
            }
        }
        return typeface;
    }
}
