/*
 * A settings screen that shows DebugPreferenceFragment over the whole content area and treats the
 * up button as back. When restartRequired is set, leaving by back or up reruns the application's
 * setupResolver and relaunches the app's launcher activity instead of just closing.
 * isValidFragment limits which named fragments the preference framework may build.
 */
package com.talbemex.corvallis.activities.settings;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;
import android.widget.Toast;

import com.talbemex.corvallis.DiscoverApplication;

import androidx.appcompat.app.ActionBar;

import app.settings.DebugPreferenceFragment;
import app.settings.DelegatingPreferenceActivity;
import app.settings.InfoPrefFragment;

public class SettingsActivity extends DelegatingPreferenceActivity {

    /**
     * This class only reads this flag and never sets it to true itself.
     */
    public boolean restartRequired;

    public SettingsActivity() {
        super();
        restartRequired = false;
    }

    @Override
    public final boolean isValidFragment(String fragmentName) {
        // PreferenceActivity checks this before it builds a fragment named by the launching
        // intent; any other name is rejected.
        return PreferenceFragment.class.getName().equals(fragmentName)
                || DebugPreferenceFragment.class.getName().equals(fragmentName)
                || InfoPrefFragment.class.getName().equals(fragmentName);
    }

    @Override
    public final void onBackPressed() {
        if (restartRequired) {
            ((DiscoverApplication) getApplication()).setupResolver();
            Toast.makeText(getApplicationContext(), "Restarting to commit settings",
                    Toast.LENGTH_LONG).show();
            final Intent intent =
                    getBaseContext().getPackageManager()
                            .getLaunchIntentForPackage(getBaseContext().getPackageName());
            // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing launcher activity in
            // this task, this one included, instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate builds the action bar on first request; without one in the theme it is null.
        ActionBar actionBar = getDelegate().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        DebugPreferenceFragment fragment = new DebugPreferenceFragment();
        fragment.activity = this;
        // The platform fragment manager is used because these are android.preference fragments,
        // and they fill android.R.id.content, the whole content area.
        getFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).commit();
    }

    @Override
    public final boolean onMenuItemSelected(int featureId, MenuItem item) {
        boolean handled = false;

        if (item.getItemId() == android.R.id.home) {
            // Home goes to super first; only if super leaves it unhandled does it act as back, so
            // the restart check also covers the up button.
            if (!super.onMenuItemSelected(featureId, item)) {
                onBackPressed();
            }
            // Home always counts as handled, whichever path dealt with it.
            handled = true;
        } else {
            handled = super.onMenuItemSelected(featureId, item);
        }
        return handled;
    }

}
