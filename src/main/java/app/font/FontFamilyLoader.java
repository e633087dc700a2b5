/*
 * Shared loader that turns fetched font infos into a Typeface with a builder picked for the
 * running API level.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;

import app.tasks.FontInfo;

/** AndroidX TypefaceCompat: the font-family builder for this API level. */
public final class FontFamilyLoader {
    public static final FontFamilyLoader instance = new FontFamilyLoader();

    public Typeface loadFamilies(Context context, FontInfo[] fonts, int style) {
        // Each call makes a new builder for the current SDK.
        return new FontBuilderCompat(Build.VERSION.SDK_INT).createFromFontInfos(context, fonts, style);
    }
}
