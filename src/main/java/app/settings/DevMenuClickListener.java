/*
 * Handles three settings entries of DebugPreferenceFragment, chosen by action: 0 counts taps on
 * the version entry, 1 opens InfoPrefFragment in place of the settings, and any other value asks
 * before sending a Crashlytics report.
 */
package app.settings;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.preference.Preference;

import com.talbemex.corvallis.activities.settings.SettingsActivity;

/**
 * Click handler for the developer menu, info and crash report entries of the settings screen.
 */
public final class DevMenuClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Codes used by DebugPreferenceFragment: 0 for the version entry, 1 for Info, 2 for the report
     * entry.
     */
    public final int action;
    public final DebugPreferenceFragment owner;

    public DevMenuClickListener(DebugPreferenceFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final int action = this.action;
        final DebugPreferenceFragment owner = this.owner;
        switch(action) {
            case 0:
                // the fifth tap unlocks the debug preferences
                if(owner.clickCount++ == 4) {
                    owner.populateDebugPreferences();
                }
                return false; // let the default handling run
            case 1:
                InfoPrefFragment infoFragment = new InfoPrefFragment(0);
                SettingsActivity activity = owner.activity;
                FragmentManager fm = owner.getFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(android.R.id.content, infoFragment);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // Adding to the back stack lets Back return to the settings list.
                ft.addToBackStack(null);
                ft.commit();
                return true;
            default:
                // OK records the report through CrashlogClickListener kind 1; Cancel uses kind 0,
                // which does nothing.
                AlertDialog.Builder dialog = new AlertDialog.Builder(owner.getActivity())
                        .setTitle("Confirm")
                        .setMessage("Upload log data to Crashlytics?")
                        .setPositiveButton("OK", new CrashlogClickListener(1))
                        .setNegativeButton("Cancel", new CrashlogClickListener(0));

                dialog.create().show();

                return true;
        }
    }
}
