/*
 * Builds the settings screen from the main preference XML and wires the version, info and
 * crash-report entries to DevMenuClickListener, which reads and bumps clickCount on this fragment.
 * The debug entries are appended in onCreate when the dm_qaMode flag is on, or by the listener on
 * the fifth tap of the version entry; a clickCount of 5 or more marks them as added. While the
 * fragment lives it listens to the default shared preferences and flags the owning
 * SettingsActivity for restart when a watched key changes. activity must be set before such a
 * change, since the handler dereferences it.
 */
package app.settings;

import barcode.CameraConfig;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import androidx.appcompat.app.ActionBar;

import com.talbemex.corvallis.DiscoverApplication;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.settings.SettingsActivity;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

import app.camera.CameraController;
import app.kb.KbScheduler;
import app.metrics.KbManager;

import java.util.Locale;

public final class DebugPreferenceFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Owner whose restartRequired flag and action bar title are changed by
     * onSharedPreferenceChanged.
     */
    public SettingsActivity activity;
    /**
     * Taps on the version entry during this visit; DevMenuClickListener adds the debug entries
     * when the old value is 4.
     */
    public int clickCount = 0;

    public final void populateDebugPreferences() {
        // Appends the debug entries below the ones loaded in onCreate, so this must run at most
        // once per screen, which clickCount guards.
        addPreferencesFromResource(R.xml.preferences_debug);
        final PreferenceManager preferenceManager = getPreferenceManager();
        PreferenceCategory globals = (PreferenceCategory)preferenceManager.findPreference("dm_global_section");
        // The dm_global_section category from the debug XML is taken off the screen as soon as it
        // is added.
        if(globals != null) {
            PreferenceScreen preferenceScreen = getPreferenceScreen();
            preferenceScreen.removePreference(globals);
        }
        Preference sendFabricReport = preferenceManager.findPreference("dm_sendFabricReport");
        if(sendFabricReport != null) {
            // Action 2 reaches DevMenuClickListener's default branch, which asks before recording
            // a Crashlytics report.
            DevMenuClickListener onSendReport = new DevMenuClickListener(this, 2);
            sendFabricReport.setOnPreferenceClickListener(onSendReport);
        }
        Preference camInfo = preferenceManager.findPreference("dm_cameraInfo");
        // Camera details are only filled in when camera permission is granted.
        if(camInfo != null && SdkInitProvider.instance.context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // No controller exists until the scan screen has opened a camera.
            Point size = CameraController.instance != null ? CameraController.instance.getPreviewSize() : null;
            String camSize;
            if(size != null) {
                // A 1920 by 1080 preview becomes "1920x1080"; with no controller or no size the
                // text is "unknown".
                camSize = size.x + "x" + size.y;
            }
            else {
                camSize = "unknown";
            }
            // Picks the label for the camera API in use from usesCamera2.
            int resid = CameraController.usesCamera2() ? R.string.settings_camera_api2: R.string.settings_camera_api1;
            final String facing = getString(resid);
            final Locale locale = Locale.US;
            final String format = getString(R.string.settings_camera_info);
            final CameraConfig cc = CameraConfig.getInstance();
            String sdkVersion = "3.7.3-RC268";
            final CameraConfig cc2 = CameraConfig.getInstance();
            KbManager manager = KbManager.getInstance();
            KbScheduler scheduler = manager.scheduler;
            // The scheduler is initialized from the manager's kbPath on first use, before getKb or
            // getLayout is read.
            boolean init = scheduler.isInitialized();
            if(!init) {
                String path = manager.kbPath;
                scheduler.initialize(path);
            }
            String kb = scheduler.getKb();
            final CameraConfig cc4 = CameraConfig.getInstance();
            KbManager kbManager = KbManager.getInstance();
            KbScheduler scheduler2 = kbManager.scheduler;
            boolean init2 = scheduler2.isInitialized();
            if(!init2) {
                String path2 = kbManager.kbPath;
                scheduler2.initialize(path2);
            }
            String layout = scheduler2.getLayout();
            // Order must match the placeholders of settings_camera_info: SDK version, kb, layout,
            // camera API label, preview size.
            Object[] args = new Object[] { sdkVersion, kb, layout, facing, camSize };
            String summary = String.format(locale, format, args);
            camInfo.setSummary(summary);
        }
        final Preference secureStatus = preferenceManager.findPreference("dm_secureStatus");
        if(secureStatus != null) {
            final DiscoverApplication application = (DiscoverApplication)getActivity().getApplication();
            secureStatus.setSummary(getString(R.string.settings_secure_status));
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The main settings XML loads first, so any debug entries added later come after it.
        addPreferencesFromResource(R.xml.preferences_settings);
        SharedPreferences prefManager = PreferenceManager.getDefaultSharedPreferences(AppInitProvider.instance.getContext());
        // Paired with the unregister in onDestroy; without this call the change handler below
        // never runs.
        prefManager.registerOnSharedPreferenceChangeListener(this);
        final Resources resources = AppInitProvider.instance.getContext().getResources();
        final String pkg = AppInitProvider.instance.getContext().getPackageName();
        final int identifier = resources.getIdentifier("dm_qaMode", "bool", pkg);
        boolean defaultVal;
        // A zero identifier means the app defines no dm_qaMode bool resource, and the fallback is
        // true.
        if(identifier != 0) {
            Resources resource = AppInitProvider.instance.getContext().getResources();
            defaultVal = resource.getBoolean(identifier);
        }
        else {
            defaultVal = true;
        }
        final Context context = AppInitProvider.instance.getContext();
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean showDevMenu;
        // A stored dm_qaMode value wins over the resource default; for example a resource value of
        // true with a stored false hides the debug entries.
        if(!sharedPreferences.contains("dm_qaMode")) {
            showDevMenu = defaultVal;
        }
        else {
            showDevMenu = sharedPreferences.getBoolean("dm_qaMode", true);
        }
        if(showDevMenu) {
            populateDebugPreferences();
            // Starting at 5 keeps the tap check in DevMenuClickListener, which fires only when the
            // old count is 4, from adding the entries again.
            this.clickCount = 5;
        }
        final Locale locale = Locale.US;
        String versionTemplate = getString(R.string.settings_version);
        String versionName = "7.11.2";
        // The settings_version template gets the version name and then the build number.
        Object[] args = new Object[] { versionName, 3058 };
        String version2 = String.format(locale, versionTemplate, args);
        final PreferenceManager preferenceManager = getPreferenceManager();
        final Preference devMenu = preferenceManager.findPreference("dm_secret");
        if(devMenu != null) {
            devMenu.setSummary(version2);
            // Action 0 counts taps and returns false, so the entry's own click handling still
            // runs.
            Preference.OnPreferenceClickListener listener = new DevMenuClickListener(this, 0);
            devMenu.setOnPreferenceClickListener(listener);
        }
        final Preference info = preferenceManager.findPreference("Info");
        if(info != null) {
            // Action 1 replaces the screen with InfoPrefFragment on the back stack.
            Preference.OnPreferenceClickListener onInfoClick = new DevMenuClickListener(this, 1);
            info.setOnPreferenceClickListener(onInfoClick);
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Reset on each pause, so the five taps must happen within one visit. Once the debug
        // entries are shown (count 5 or more) the count stays, so they are never added twice.
        if (this.clickCount < 5) this.clickCount = 0;
    }

    @Override
    public final void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(AppInitProvider.instance.getContext()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public final void onSharedPreferenceChanged(final SharedPreferences sharedPreferences, final String key) {
        // Only these eight keys set restartRequired and retitle the action bar; changes to any
        // other key do nothing here.
        if(key.contentEquals("dm_resolver") || key.contentEquals("dm_qaMode") || key.contentEquals("dm_enableAudio") || key.contentEquals("dm_readbarcodes") || key.contentEquals("dm_readqrcodes") || key.contentEquals("dm_readwatermarks") || key.contentEquals("dm_readpdf417") || key.contentEquals("dm_continuousDetection")) {
            final SettingsActivity activity = this.activity;
            activity.restartRequired = true;
            ActionBar actionBar = activity.getDelegate().getSupportActionBar();
            if(actionBar != null) {
                actionBar.setTitle("Restart required");
            }
            return;
        }
    }
    
}
