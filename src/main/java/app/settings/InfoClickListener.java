/*
 * Opens one of five link resources through InfoPrefFragment.openLink, chosen by action: 0 FAQ, 1
 * privacy, 2 EULA, 3 discover, and any other value the SDK page.
 */
package app.settings;

import android.preference.Preference;

import com.talbemex.corvallis.R;

public final class InfoClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Set by InfoPrefFragment.onCreate to a value from 0 to 4, one per link entry.
     */
    public final int action;
    public final InfoPrefFragment fragment;

    public InfoClickListener(InfoPrefFragment fragment, int action) {
        super();
        this.action = action;
        this.fragment = fragment;
    }


    @Override
    public final boolean onPreferenceClick(Preference preference) {
        final int action = this.action;
        final InfoPrefFragment fragment = this.fragment;
        // Each branch returns true, so the click is reported as handled even when openLink only
        // shows its failure toast.
        switch (action) {
            case 0:
                InfoPrefFragment.openLink(fragment, R.string.settings_faq_url);
                return true;
            case 1:
                InfoPrefFragment.openLink(fragment, R.string.settings_privacy_url);
                return true;
            case 2:
                InfoPrefFragment.openLink(fragment, R.string.settings_eula_url);
                return true;
            case 3:
                InfoPrefFragment.openLink(fragment, R.string.settings_discover_url);
                return true;
            default:
                InfoPrefFragment.openLink(fragment, R.string.settings_sdk_url);
                return true;
        }
    }
}
