package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import app.metrics.Logger;

import barcode.model.Barcode;

import entity.DiscoverPayoffPair;

import payoff2.OpenQrAction;
import payoff2.OpenUriAction;
import payoff2.PayoffAction;
import payoff2.PendingDiscoveryAction;
import payoff2.TextPayoffAction;

/** Static helpers: text checks, digit padding, theme lookups, opening a URI. */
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

    /**
     * The action that opens a history or drawer row's payoff. An empty content is the placeholder
     * of a read not yet resolved. A QR, PDF417 or text barcode carries its own content: plain text
     * shows as text, a URI of another scheme than http(s) goes to the "open with" chooser.
     * Anything else is a web payoff.
     */
    public static PayoffAction formatPayoff(DiscoverPayoffPair pair) {
        String content = pair.payoff.url;
        if (isEmpty(content)) {
            return new PendingDiscoveryAction();
        }
        Uri uri = Uri.parse(content);
        String scheme = uri.getScheme();
        boolean web = "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
        Barcode code = new Barcode(pair.entry.payload);
        if (!web && (code.isMatrix() || code.isTextCode())) {
            if (scheme == null || content.contains(" ")) {
                return new TextPayoffAction(content, pair.entry.payload);
            }
            return new OpenQrAction(uri);
        }
        return new OpenUriAction(uri, 1);
    }
}
