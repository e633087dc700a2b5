/*
 * Drives the settings screen, its info pages, the permission screen and the crash-report entry
 * under Robolectric, as the scan screen's buttons open them. Each test first resets the init
 * providers, the CameraController instance and the recorded Crashlytics reports. It then builds
 * SettingsActivity through an ActivityController and reaches preferences through the fragment
 * shown in android.R.id.content. A tap calls the preference's click listener directly and then
 * drains the main looper, so posted work and fragment changes finish before the asserts.
 * Preference writes go to the default shared preferences, where the open screen notices them and
 * sets restartRequired.
 */
package app.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.view.View;

import app.camera.CameraController;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.talbemex.corvallis.DiscoverApplication;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.main.FullscreenActivity;
import com.talbemex.corvallis.activities.permissions.PermissionActivity;
import com.talbemex.corvallis.activities.settings.SettingsActivity;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;
import paging.PagerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings, info and permission screens as the scan screen's buttons open them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The test application; through its shadow the tests read started activities and grant
     * permissions.
     */
    private Application app;
    private SharedPreferences prefs;
    /**
     * Kept so a test can pause, resume or destroy the screen after open has returned it.
     */
    private ActivityController<SettingsActivity> controller;

    @Before
    public void fresh() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AppInitProvider.class);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        // With no controller instance, the camera info entry has no preview to report, which the
        // unknown-preview test relies on.
        CameraController.instance = null;
        // Cleared so each test counts only the reports it sends itself.
        FirebaseCrashlytics.getInstance().recorded.clear();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private SettingsActivity open(boolean qaMode) {
        // dm_qaMode is written before the activity is built, because the screen reads it on
        // creation to decide whether the developer entries show.
        prefs.edit().putBoolean("dm_qaMode", qaMode).commit();
        // setup() runs the activity through create, start and resume, and idle() then runs what
        // those steps posted.
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PreferenceFragment shown(Activity a) {
        // Pending fragment transactions run first, so a fragment that a tap has just swapped in is
        // the one found.
        a.getFragmentManager().executePendingTransactions();
        return (PreferenceFragment) a.getFragmentManager().findFragmentById(android.R.id.content);
    }

    private static Preference pref(Activity a, String key) {
        return shown(a).findPreference(key);
    }

    private static void tap(Activity a, String key) {
        Preference p = pref(a, key);
        // The listener is called directly instead of clicking a view, so this works on preferences
        // that are not on screen.
        p.getOnPreferenceClickListener().onPreferenceClick(p);
        idle();
    }

    /**
     * Searches nested groups recursively, so a duplicated developer entry is found wherever it was
     * added.
     */
    private static int count(PreferenceGroup group, String key) {
        int n = 0;
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference p = group.getPreference(i);
            // A preference without a key returns null, which key.equals never matches.
            n += key.equals(p.getKey()) ? 1 : 0;
            n += p instanceof PreferenceGroup ? count((PreferenceGroup) p, key) : 0;
        }
        return n;
    }

    /** After a pause and five more taps the developer entries are still there once. */
    private void pauseAndTapFiveTimes(SettingsActivity a) {
        controller.pause().resume();
        for (int i = 0; i < 5; i++) {
            tap(a, "dm_secret");
        }
        // The search starts at the root screen of whatever fragment is shown after the taps.
        assertEquals(1, count(shown(a).getPreferenceScreen(), "dm_resolver"));
    }

    @Test
    public void versionShownAndFiveTapsShowDeveloperSectionOnce() throws Exception {
        SettingsActivity a = open(false);
        // The summary combines the installed versionName and versionCode, as the package manager
        // check on the next lines confirms.
        assertEquals("Version 7.11.2 (3058)", pref(a, "dm_secret").getSummary());
        android.content.pm.PackageInfo installed = a.getPackageManager().getPackageInfo(a.getPackageName(), 0);
        assertEquals("Version " + installed.versionName + " (" + installed.versionCode + ")", pref(a, "dm_secret").getSummary());
        // Four taps are not enough; the fifth adds the developer entries.
        for (int i = 0; i < 4; i++) {
            tap(a, "dm_secret");
        }
        assertNull(pref(a, "dm_resolver"));
        tap(a, "dm_secret");
        assertNotNull(pref(a, "dm_resolver"));
        // Outside QA mode, dm_global_section stays hidden even after the fifth tap.
        assertNull(pref(a, "dm_global_section"));
        pauseAndTapFiveTimes(a);
    }

    @Test
    public void qaModeShowsDeveloperSectionOnce() {
        SettingsActivity a = open(true);
        // In QA mode the developer entries, the crash report entry among them, are there without
        // any tap.
        assertNotNull(pref(a, "dm_sendFabricReport"));
        pauseAndTapFiveTimes(a);
    }

    @Test
    public void scannerPreferenceMarksRestartAndLeavingAppliesIt() {
        SettingsActivity a = open(false);
        // Writing dm_soundOnRead leaves restartRequired false, while writing dm_readbarcodes sets
        // it.
        prefs.edit().putBoolean("dm_soundOnRead", false).commit();
        assertFalse(a.restartRequired);
        prefs.edit().putBoolean("dm_readbarcodes", false).commit();
        assertTrue(a.restartRequired);
        // The action bar title shows that a restart is pending.
        assertEquals("Restart required", a.getDelegate().getSupportActionBar().getTitle());

        DiscoverApplication application = (DiscoverApplication) a.getApplication();
        // Kept to check that leaving the screen puts a new appConfig object in place.
        Object before = application.appConfig;
        a.onBackPressed();
        assertEquals("Restarting to commit settings", ShadowToast.getTextOfLatestToast());
        // Leaving the screen starts FullscreenActivity with FLAG_ACTIVITY_CLEAR_TOP set.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(FullscreenActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNotSame(before, application.appConfig);
    }

    @Test
    public void resolverChoiceRebuildsResolverConfig() {
        SettingsActivity a = open(true);
        assertFalse(a.restartRequired);
        ((ListPreference) pref(a, "dm_resolver")).setValue("2");
        assertTrue(a.restartRequired);
        DiscoverApplication application = (DiscoverApplication) a.getApplication();
        Object before = application.appConfig;
        a.onBackPressed();
        assertNotSame(before, application.appConfig);
    }

    @Test
    public void infoLinksOpenViewIntentsOrSayNoAppCanOpenThem() {
        SettingsActivity a = open(false);
        tap(a, "Info");
        assertTrue(shown(a) instanceof InfoPrefFragment);
        // keys and pages pair up by index: each info entry opens a view intent whose address ends
        // with the page at the same index.
        String[] keys = { "info_faq", "info_privacy", "info_eula", "info_discover", "info_sdk" };
        String[] pages = { "faq", "privacy", "eula", "discover", "sdk" };
        for (int i = 0; i < keys.length; i++) {
            tap(a, keys[i]);
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("https://corvallis.example/" + pages[i], view.getDataString());
        }
        // checkActivities(true) makes startActivity fail when no activity resolves the intent, so
        // the next tap shows the no-app toast.
        shadowOf(app).checkActivities(true);
        tap(a, "info_privacy");
        assertEquals("No app can open this link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tutorialPagesThroughAndReturnsToScanScreen() {
        SettingsActivity a = open(false);
        tap(a, "Info");
        tap(a, "info_tutorial");
        // The tutorial opens through PermissionActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), intent.getComponent().getClassName());

        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class, intent).setup().get();
        PagerView pager = p.findViewById(R.id.pager);
        View next = p.findViewById(R.id.next);
        // Two pages, because no permission is granted in this test; the next test shows one page
        // once both are granted.
        assertEquals(2, pager.getAdapter().getCount());
        next.performClick();
        assertEquals(1, pager.getCurrentItem());
        next.performClick();
        // The second Next, on the last page, asks for camera and microphone together.
        ShadowActivity.PermissionsRequest request = shadowOf(p).getLastRequestedPermission();
        assertArrayEquals(new String[] { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO },
                request.requestedPermissions);
        // A grant result of 0 is PERMISSION_GRANTED, so both permissions are granted and the
        // screen finishes with result code 100.
        p.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { 0, 0 });
        assertTrue(p.isFinishing());
        assertEquals(100, shadowOf(p).getResultCode());
    }

    @Test
    public void permissionScreenWithEverythingGrantedFinishesOnFirstNext() {
        // Both permissions are granted before the screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        assertEquals(1, ((PagerView) p.findViewById(R.id.pager)).getAdapter().getCount());
        p.findViewById(R.id.next).performClick();
        assertTrue(p.isFinishing());
        // Nothing is missing, so no permission is requested.
        assertNull(shadowOf(p).getLastRequestedPermission());
    }

    @Test
    public void sendCrashLogHandsNonFatalReportToCrashlytics() {
        SettingsActivity a = open(true);
        tap(a, "dm_sendFabricReport");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button cancels, and nothing reaches Crashlytics.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(FirebaseCrashlytics.getInstance().recorded.isEmpty());

        tap(a, "dm_sendFabricReport");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, FirebaseCrashlytics.getInstance().recorded.size());
        assertEquals("Logging request. Device: " + Build.MODEL + ", OS: " + Build.VERSION.SDK_INT,
                FirebaseCrashlytics.getInstance().recorded.get(0).getMessage());
    }

    @Test
    public void cameraInfoBeforeAnyCameraControllerSaysUnknown() {
        // The camera permission is granted, yet the preview is unknown because setUp left no
        // CameraController.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        SettingsActivity a = open(true);
        assertTrue(pref(a, "dm_cameraInfo").getSummary().toString().endsWith("preview unknown"));
    }

    @Test
    public void closedScreenNoLongerListensToPreferences() {
        SettingsActivity a = open(false);
        // Once the screen is destroyed, it no longer hears preference changes, so the later write
        // leaves restartRequired false.
        controller.pause().stop().destroy();
        prefs.edit().putBoolean("dm_readbarcodes", false).commit();
        assertFalse(a.restartRequired);
    }
}
