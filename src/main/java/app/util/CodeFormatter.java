package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import app.metrics.Logger;

/** Static helpers R8 merged: text checks, digit padding, theme lookups, opening a URI. */
public final class CodeFormatter {

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** s left-padded with zeros to length; a longer s is returned whole. */
    public static String padLeft(String s, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = s.length(); i < length; i++) {
            sb.append('0');
        }
        return sb.append(s).toString();
    }

    /** The theme's value of attr, or fallback when the theme does not set it. */
    public static int resolveInt(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : fallback;
    }

    /**
     * Starts a VIEW intent for uri; outside an activity it starts a new task. Throws
     * ActivityNotFoundException when no app handles it.
     */
    public static void openUri(Context context, Uri uri) {
        Intent intent = Logger.createIntent(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
