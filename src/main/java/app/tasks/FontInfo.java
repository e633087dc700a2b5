package app.tasks;

import android.net.Uri;

/** AndroidX FontsContractCompat.FontInfo: one font a provider returned (resultCode 0 is OK). */
public final class FontInfo {
    public Uri uri;
    public int ttcIndex;
    public int weight;
    public boolean italic;
    public int resultCode;
}
