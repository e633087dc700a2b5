package app.scan.handler;

import android.graphics.Typeface;

/** AndroidX FontsContractCompat.FontRequestCallback role: told of a loaded typeface. */
public interface FontRequestCallback {
    void onTypefaceLoaded(Typeface typeface);
}
