package app.tasks;

import android.graphics.Typeface;

/** AndroidX FontRequestWorker.TypefaceResult: a typeface, or a failure code (0 when loaded). */
public final class FontResult {
    public final Typeface typeface;
    public final int result;

    public FontResult(Typeface typeface) {
        this.typeface = typeface;
        this.result = 0;
    }

    public FontResult(int result) {
        this.typeface = null;
        this.result = result;
    }
}
