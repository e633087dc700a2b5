/*
 * Starts FullscreenActivity under Robolectric after clearing singletons and deleting the history
 * database, then hands it reads by posting messages to a ResultSet handler carrying the screen's
 * recognizer listener. launch() writes the stored run count and grants camera and microphone
 * before setup, because the screen decides at creation whether to show the permission screen or
 * ask for permissions. Stored reads reach the recent list only after StoreService commands run and
 * the main looper delivers the result, so until() repeatedly drains services, sleeps and idles.
 * AudioService is bound to its real binder so the screen's microphone connection can be made.
 */
package com.talbemex.corvallis.activities.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.CameraController;
import app.discover.ReportManager;
import app.image.worker.ResolveController;
import app.metrics.ReaderScheduler;
import app.metrics.ResultSet;
import app.metrics.ScanResultMessage;
import app.metrics.ScanResultPayload;
import app.scanner.NetworkStateReceiver;
import barcode.ErrorCode;
import barcode.ParameterMap;
import barcode.talbemex.Payload;
import com.talbemex.capture.audio.AudioService;
import com.talbemex.capture.camera.CameraSurfaceView;
import com.talbemex.corvallis.DiscoverApplication;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.history.HistoryItemListActivity;
import com.talbemex.corvallis.activities.permissions.PermissionActivity;
import com.talbemex.corvallis.activities.settings.SettingsActivity;
import com.talbemex.corvallis.database.DiscoverDatabase;
import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The scan screen as the app starts it, with reads handed to its handler as the readers hand them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ScanScreenTest {
    /**
     * An EAN-13 read used where one ordinary read is needed.
     */
    private static final String EAN = "Barcode.EAN13.DEFAULT.v0.4006381333931";
    private Application app;
    /**
     * Default preferences holding the dm_runCount, dm_soundOnRead and dm_qaMode values the screen
     * reads at launch.
     */
    private SharedPreferences prefs;

    /**
     * Beyond the resets also made in the history tests, this clears the network, camera and reader
     * singletons that the scan screen registers with.
     */
    @Before
    public void fresh() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AppInitProvider.class);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        ReportManager.instance = null;
        if (DiscoverDatabase.instance != null) {
            DiscoverDatabase.instance.close();
            DiscoverDatabase.instance = null;
        }
        app.deleteDatabase(DiscoverDatabase.NAME);
        ResolveController.instance = null;
        NetworkStateReceiver.instance = null;
        CameraController.instance = null;
        ReaderScheduler.instance = null;
        // Every media source gets a 100 ms duration and no preparation delay, so the read sound
        // can start and report isPlaying.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The microphone service binds as on a device.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class),
                Robolectric.setupService(AudioService.class).onBind(null));
    }

    private FullscreenActivity launch(int runCount, boolean granted) {
        // A run count of 0 leaves the preference unset, which is the first-run case; the value is
        // committed before the activity is built so onCreate sees it.
        if (runCount > 0) {
            prefs.edit().putInt("dm_runCount", runCount).commit();
        }
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        FullscreenActivity activity = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // Drains what the screen posted during setup so tests start from a settled screen.
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs each StoreService command started so far on the service's worker. */
    private void runServices() {
        // getNextStartedService consumes each intent, so every command started so far runs exactly
        // once.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            StoreService service = Robolectric.buildService(StoreService.class, intent).create().startCommand(0, 1).get();
            // Idling the service's private worker looper makes the command finish before the loop
            // moves on.
            shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
        }
    }

    /**
     * Like a plain poll, but it also runs services each round, because the screen starts store
     * commands while the test waits; at most 300 rounds of 10 ms.
     */
    private void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            runServices();
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** One frame's reads, handed over as the image reader hands them (what 1, kind 1 camera). */
    private static void read(FullscreenActivity activity, String... payloads) {
        ScanResultPayload result = new ScanResultPayload();
        // All payloads go into one ScanResultPayload, so the screen receives them as a single
        // batch, which is what theBadgeCountsReadsBeyondTheList relies on.
        for (String payload : payloads) {
            result.update(new Payload(payload), new ParameterMap(), true);
        }
        new ResultSet().handler.obtainMessage(1, new ScanResultMessage(activity.recognizerListener, result, 1)).sendToTarget();
        // Delivers the posted message to the screen's listener before returning.
        idle();
    }

    private static RecyclerView recent(FullscreenActivity activity) {
        // The recent-reads list on the scan screen.
        return activity.findViewById(R.id.detection_list);
    }

    @Test
    public void startsToTheScanScreen() {
        // Run count 2 with both permissions granted: no permission screen, no permission request,
        // and the permission text stays hidden.
        FullscreenActivity activity = launch(2, true);
        assertTrue(activity.getApplication() instanceof DiscoverApplication);
        assertTrue(activity.findViewById(R.id.camera_view) instanceof CameraSurfaceView);
        assertEquals(activity.getString(R.string.hint_point_camera), activity.hintText.getText().toString());
        assertEquals(View.INVISIBLE, activity.permissionText.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void firstRunShowsThePermissionScreenThenLaterRunsAsk() {
        FullscreenActivity activity = launch(0, false);
        // Run count 0 without permissions starts PermissionActivity for result with request code
        // 1.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PermissionActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        // 100 (permissions asked there) keeps the count; any other result moves it on.
        shadowOf(activity).receiveResult(started.intent, 100, null);
        // The count is already 1 after the first launch, and result 100 leaves it there.
        assertEquals(1, prefs.getInt("dm_runCount", -1));
        shadowOf(activity).receiveResult(started.intent, android.app.Activity.RESULT_OK, null);
        assertEquals(2, prefs.getInt("dm_runCount", -1));
        // The permissions were never granted, so the screen shows the permission text.
        assertEquals(View.VISIBLE, activity.permissionText.getVisibility());

        FullscreenActivity next = Robolectric.buildActivity(FullscreenActivity.class).setup().get();
        // A later launch with run count 2 asks for both permissions directly instead of opening
        // the permission screen.
        assertEquals(2, shadowOf(next).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void refusedLicenceLeavesThePreviewWithoutImageReader() throws Exception {
        FullscreenActivity activity = launch(2, true);
        assertTrue(activity.cameraStarted);
        assertNotNull(activity.cameraController);
        // The camera controller singleton appears asynchronously, so the test waits for it; the
        // image reader is expected to stay null afterwards.
        until(() -> CameraController.instance != null);
        assertNull(activity.imageReader);
    }

    @Test
    public void hintsRotateAndTheLastOpensHelp() {
        FullscreenActivity activity = launch(2, true);
        List<String> expected = new ArrayList<>();
        for (Object id : FullscreenActivity.hintTextIds) {
            // hintTextIds holds resource ids as Objects, hence the cast to Integer.
            expected.add(activity.getString((Integer) id));
        }
        List<String> shown = new ArrayList<>();
        // 120 steps of 500 ms advance 60 s of looper time, recording each text only when it
        // changes, so the result lists each hint once, in the order it was shown.
        for (int i = 0; i < 120; i++) {
            String text = activity.hintText.getText().toString();
            if (shown.isEmpty() || !text.equals(shown.get(shown.size() - 1))) {
                shown.add(text);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Equality with the id list means every hint was shown once, in order, with no wrap back
        // to the first.
        assertEquals(expected, shown);
        // Message 105 no longer pending shows the rotation stopped after the last hint.
        assertFalse(activity.uiHandler.hasMessages(105));
        activity.hintText.performClick();
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals(activity.getString(R.string.help_url), help.getDataString());
    }

    @Test
    public void buttonsOpenSettingsHistoryAndAppDetails() {
        // Permissions are not granted here, so the permission text is showing and can be clicked.
        FullscreenActivity activity = launch(2, false);
        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.history_button).performClick();
        assertEquals(HistoryItemListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.permissionText.performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult details = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.intent.getAction());
        assertEquals("package:" + app.getPackageName(), details.intent.getDataString());
        // Request code 2 for the app-details screen, against 1 for the permission screen.
        assertEquals(2, details.requestCode);
    }

    @Test
    public void aReadIsListedRecordedOpenedAndSwipedAway() throws Exception {
        FullscreenActivity activity = launch(2, true);
        // Drains the commands the screen started at launch, so the next started service seen is
        // the one for this read.
        runServices();
        read(activity, EAN);
        Intent stored = shadowOf(app).peekNextStartedService();
        // Command 2 carries the raw payload of the read.
        assertEquals(2, stored.getIntExtra("cmd", 0));
        assertEquals(EAN, stored.getStringExtra("payload"));
        // The read sound plays because dm_soundOnRead was not set, and the media info provider
        // gave it a duration.
        assertTrue(activity.networkMonitor.soundPlayer.isPlaying());

        RecyclerView list = recent(activity);
        until(() -> list.getChildCount() == 1);
        // The first list item is a stored entry whose payload is the EAN that was read.
        assertEquals(EAN, ((entity.DiscoverPayoffPair) activity.watermarkAdapter.items.get(0)).entry.payload);
        list.getChildAt(0).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // Here the ItemTouchHelper is the first item decoration, and swiping up removes the item.
        ItemTouchHelper.Callback swipe = ReflectionHelpers.getField(list.getItemDecorationAt(0), "mCallback");
        swipe.onSwiped(list.getChildViewHolder(list.getChildAt(0)), ItemTouchHelper.UP);
        // The swipe empties the adapter once its StoreService work has run.
        until(() -> activity.watermarkAdapter.getItemCount() == 0);
    }

    @Test
    public void theBadgeCountsReadsBeyondTheList() throws Exception {
        prefs.edit().putBoolean("dm_soundOnRead", false).commit();
        FullscreenActivity activity = launch(2, true);
        // Four reads in one batch.
        read(activity, EAN, "Barcode.EAN8.DEFAULT.v0.96385074", "Barcode.UPCA.DEFAULT.v0.036000291452", "Barcode.ITF.DEFAULT.v0.12345678");
        assertFalse(activity.networkMonitor.soundPlayer.isPlaying());
        // The list holds three of them, and the badge counts the rest: 4 reads minus 3 shown gives
        // 1.
        until(() -> activity.watermarkAdapter.getItemCount() == 3 && activity.hiddenView.getVisibility() == View.VISIBLE);
        assertEquals("1", activity.hiddenView.getText().toString());
    }

    @Test
    public void qaModeShowsTheReadsDetailsInsteadOfRecordingIt() {
        // With QA mode on, a read opens a details dialog instead of being stored.
        prefs.edit().putBoolean("dm_qaMode", true).commit();
        FullscreenActivity activity = launch(2, true);
        runServices();
        read(activity, "Barcode.QRCODE.DEFAULT.v0.https://example.com/a.b");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("CPM path:\n\tBarcode.QRCODE.DEFAULT.v0.https://example.com/a.b"));
        // No StoreService command started, so the read was not recorded.
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(activity.hintsShown);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Dismissing the dialog with its positive button clears hintsShown, which was true while
        // the dialog was open.
        assertFalse(activity.hintsShown);
    }

    @Test
    public void aReaderErrorShowsItsMessage() {
        FullscreenActivity activity = launch(2, true);
        // Message 2 carries an ErrorCode instead of a payload, and the screen shows that error's
        // string as a toast.
        new ResultSet().handler.obtainMessage(2, new ScanResultMessage(activity.recognizerListener, ErrorCode.Error_Not_Initialized, 1)).sendToTarget();
        idle();
        assertEquals(activity.getString(R.string.error_not_initialized), ShadowToast.getTextOfLatestToast());
        // A message the screen does not know is dropped, not handed back to the handler.
        activity.uiHandler.handleMessage(Message.obtain(activity.uiHandler, 999));
    }

    @Test
    public void aRebuiltScanScreenLeavesNoListenersOfTheOldOne() {
        prefs.edit().putInt("dm_runCount", 2).commit();
        ActivityController<FullscreenActivity> screen = Robolectric.buildActivity(FullscreenActivity.class).setup();
        // recreate destroys the first screen and builds a new one in the same controller.
        screen.recreate();
        ResolveController controller = ResolveController.instance;
        // Only the rebuilt screen's scanListener remains, both among the controller's observers
        // and in its history list, so the destroyed screen removed its own.
        assertEquals(List.of(screen.get().scanListener), controller.observers);
        assertEquals(List.of(screen.get().scanListener), controller.history);
        // The network receiver's listeners are just the resolve controller and the application;
        // nothing from either screen is left.
        assertEquals(List.of(controller, app), NetworkStateReceiver.instance.listeners);
    }
}
