/*
 * Starts PermissionActivity from the info screen, building the intent with the stored activity and
 * launching it through the fragment. Any exception during launch is swallowed, and the click
 * always reports as handled.
 */
package app.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import com.talbemex.corvallis.activities.permissions.PermissionActivity;

/**
 * Opens the permission screen.
 */
public final class PermissionClickListener implements Preference.OnPreferenceClickListener {
    public final InfoPrefFragment fragment;
    public final Context context;
    
	public PermissionClickListener(InfoPrefFragment fragment, Activity activity) {
		this.fragment = fragment;
        this.context = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
	    try {
            Intent intent = new Intent(this.context, PermissionActivity.class);
		    this.fragment.startActivity(intent);
	    }
	    catch (Exception e) {
	        // noop
	    }
        return true;
	}
}
