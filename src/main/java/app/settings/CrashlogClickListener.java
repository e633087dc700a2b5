/*
 * Handles a dialog button: kind 0 does nothing, and any other kind sends a non-fatal exception to
 * Crashlytics whose message names the device model and SDK level.
 */
package app.settings;

import android.content.DialogInterface;
import android.os.Build;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Locale;

public final class CrashlogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
	
	public CrashlogClickListener(final int kind) {
        this.kind = kind;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		switch(this.kind) {
    		case 0:
    		    return;
    		default:
        		final Locale locale = Locale.US;
        		final String device = Build.MODEL;
        		final int version = Build.VERSION.SDK_INT;
        		// Locale.US keeps the number in ASCII digits, so a device reporting model M on API
        		// 33 yields "Logging request. Device: M, OS: 33".
        		String message = String.format(locale, "Logging request. Device: %s, OS: %d", device, version);
        		final FirebaseCrashlytics instance = FirebaseCrashlytics.getInstance();
        		Exception exception = new Exception(message);
        		instance.recordException(exception);
        		return;
		}
	}
}
