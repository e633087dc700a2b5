/*
 * Shows the info screen. onCreate loads the info XML, gives each link entry an InfoClickListener
 * whose index selects the URL, and gives the tutorial entry a PermissionClickListener. openLink is
 * the shared helper those listeners call: it turns a string resource into a Uri and hands it to
 * CodeFormatter.openUri, and on ActivityNotFoundException it logs a warning and shows a short
 * toast instead.
 */
package app.settings;

import app.util.CodeFormatter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.talbemex.corvallis.R;

import app.metrics.Logger;

/**
 * A pref fragment with the info links and the tutorial entry.
 */
public final class InfoPrefFragment extends PreferenceFragment {
    /**
     * The public no-argument constructor lets the system re-create the fragment after a
     * configuration change or process restart.
     */
    public InfoPrefFragment() {}

    public static void openLink(InfoPrefFragment fragment, int stringResource) {
        final String url = fragment.getString(stringResource);
        final Uri uri = Uri.parse(url);
        try {
            final Activity activity = fragment.getActivity();
            CodeFormatter.openUri(activity, uri);
        }
        catch (ActivityNotFoundException e) {
            Logger.warn("InfoPrefFragment", "Could not launch settings link: " + url, e);
            final Context context = fragment.getContext();
            final String message = fragment.getString(R.string.settings_link_failed);
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

	@Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_info);
        // The activity is captured now and later used as the intent context by
        // PermissionClickListener.
        final Activity activity = getActivity();
        final PreferenceManager preferenceManager = getPreferenceManager();

        // Each findPreference result is used without a null check, so every key here must exist in
        // preferences_info or onCreate throws.
        final Preference faq = preferenceManager.findPreference("info_faq");
        final Preference.OnPreferenceClickListener onFaqClick = new InfoClickListener(this, 0);
        faq.setOnPreferenceClickListener(onFaqClick);

        final Preference privacy = preferenceManager.findPreference("info_privacy");
        final Preference.OnPreferenceClickListener onPrivacyClick = new InfoClickListener(this, 1);
        privacy.setOnPreferenceClickListener(onPrivacyClick);

        final Preference eula = preferenceManager.findPreference("info_eula");
        final Preference.OnPreferenceClickListener onEulaClick = new InfoClickListener(this, 2);
        eula.setOnPreferenceClickListener(onEulaClick);

        final Preference discover = preferenceManager.findPreference("info_discover");
        final Preference.OnPreferenceClickListener onDiscoverClick = new InfoClickListener(this, 3);
        discover.setOnPreferenceClickListener(onDiscoverClick);

        final Preference tutorial = preferenceManager.findPreference("info_tutorial");
        final PermissionClickListener onTutorialClick = new PermissionClickListener(this, activity);
        tutorial.setOnPreferenceClickListener(onTutorialClick);

        final Preference sdk = preferenceManager.findPreference("info_sdk");
        // Index 4 has no case of its own and falls to the SDK URL default.
        final Preference.OnPreferenceClickListener onSdkClick = new InfoClickListener(this, 4);
        sdk.setOnPreferenceClickListener(onSdkClick);
    }

    public InfoPrefFragment(int ignored) {}
}
