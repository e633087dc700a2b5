package app.tasks;

import android.content.Context;
import android.content.pm.PackageManager;

import app.core.FontRequest;
import app.scan.handler.FontQueryResult;

/** AndroidX FontProvider. No downloadable-font provider is linked, so every query fails. */
public final class FontQuery {
    public static FontQueryResult query(Context context, FontRequest request) throws PackageManager.NameNotFoundException {
        throw new PackageManager.NameNotFoundException("no font provider");
    }
}
