/*
 * Exercises the history list activity against a history database deleted before every test,
 * storing reads through StoreService commands rather than writing rows directly. read() enqueues a
 * store command and runs it on the service's worker looper, open() and openEmpty() build the
 * activity and then poll with waitFor() until the asynchronously loaded list reaches the adapter,
 * and row() and title() read the laid-out view holders. Deletions made from a confirmation dialog
 * start another StoreService command, so those tests call runStore() again before waiting for the
 * list to change.
 */
package com.talbemex.corvallis.activities.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.discover.ReportManager;
import app.history.HistoryCursor;
import app.history.HistoryItemViewHolder;
import app.image.worker.ResolveController;
import app.service.ServiceStarter;
import com.talbemex.corvallis.R;
import com.talbemex.corvallis.database.DiscoverDatabase;
import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;
import entity.DiscoverPayoffPair;
import payoff.Offer;

import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/** The history screen over the real history database, fed by StoreService as the app feeds it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HistoryScreenTest {
    /**
     * Stored with title Shoes; its row is expected to show the detail text UPC-A and the generic
     * thumbnail.
     */
    private static final String UPC = "Barcode.UPCA.DEFAULT.v0.012345678905";
    /**
     * Stored with title Song; its row is expected to show the audio thumbnail.
     */
    private static final String AUDIO = "Audio.AFRE.WOM1.v1.00AB";

    private Application app;
    /**
     * Set by open() or openEmpty(); waitFor, row, title and the tests dereference it, so one of
     * those must run first.
     */
    private HistoryItemListActivity screen;

    /**
     * The test application is a plain Application, so the two init providers are set up by hand to
     * do the app's startup work.
     */
    @Before
    public void freshHistory() {
        app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(AppInitProvider.class);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        // Clearing these singletons keeps one test's controllers and database handle out of the
        // next test.
        ReportManager.instance = null;
        ResolveController.instance = null;
        if (DiscoverDatabase.instance != null) {
            // Closed before the reference is dropped and the file deleted, so every test starts
            // with no stored reads.
            DiscoverDatabase.instance.close();
            DiscoverDatabase.instance = null;
        }
        app.deleteDatabase(DiscoverDatabase.NAME);
    }

    /** Runs each StoreService command queued so far on the service's worker thread. */
    private void runStore() {
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once every queued
        // command has been handled once.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            StoreService service = Robolectric.buildService(StoreService.class, intent).create().startCommand(0, 1).get();
            // Commands run on the service's private worker looper; idling it here makes each
            // command finish before runStore returns.
            Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
            shadowOf(worker).idle();
        }
    }

    /** Stores a resolved read as the resolver does (command 4), one second after the last. */
    private void read(String payload, String title) {
        // Moving the clock one second per read gives each entry a later time, so with Shoes then
        // Song, Song is the newest and sorts to position 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Offer offer = new Offer(null, title, "sub", "", "https://shop.example/" + title, title, false);
        // The Offer is not put into the intent; it is registered with StoreService.objectRegistry
        // and only the value returned by register travels as an extra.
        Intent intent = new Intent(app, StoreService.class).putExtra("cmd", 4).putExtra("payload", payload)
                .putExtra("resolved_content_id", StoreService.objectRegistry.register(offer));
        ServiceStarter.enqueueWork(app, intent);
        runStore();
        try {
            // A short real-time pause between stores; an interruption only ends the pause early.
            Thread.sleep(5);
        } catch (InterruptedException ignored) {
        }
    }

    /** Idles the main thread until Room's list has reached the screen and the condition holds. */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls at most 300 times with 10 ms sleeps, about 3 s of real time, because the list is
        // delivered from a background thread and only reaches the adapter once the main looper
        // runs.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here when the condition never held, instead of later on a missing row.
        assertTrue(condition.getAsBoolean());
        // Without an explicit measure and layout at 480x800 the RecyclerView has no view holders,
        // and findViewHolderForAdapterPosition would return null.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.recyclerView.layout(0, 0, 480, 800);
    }

    private void open(int rows) throws InterruptedException {
        screen = Robolectric.buildActivity(HistoryItemListActivity.class).setup().get();
        // The empty-state placeholder also counts as one item, so open(1) also requires the single
        // item to be a stored read.
        waitFor(() -> screen.adapter.getItemCount() == rows && (rows != 1 || screen.adapter.items.get(0) instanceof DiscoverPayoffPair));
    }

    private void openEmpty() throws InterruptedException {
        screen = Robolectric.buildActivity(HistoryItemListActivity.class).setup().get();
        // An empty history shows exactly one item that is not a DiscoverPayoffPair: the
        // placeholder.
        waitFor(() -> screen.adapter.getItemCount() == 1 && !(screen.adapter.items.get(0) instanceof DiscoverPayoffPair));
    }

    private HistoryItemViewHolder row(int position) {
        // The cast fails for the placeholder row, and positions that are not laid out return null.
        return (HistoryItemViewHolder) screen.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private String title(int position) {
        return row(position).titleView.getText().toString();
    }

    /** Checks the open dialog's message and presses one of its buttons. */
    private void answer(int message, int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Checking the message first makes the test fail if a different dialog is open.
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        // Runs what the button click posted before the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsReadsNewestFirstWithTitleDetailDateAndThumbnail() throws Exception {
        read(UPC, "Shoes");
        read(AUDIO, "Song");
        open(2);
        assertEquals("Song", title(0));
        assertEquals("Talbemex Barcode", row(0).detailView.getText().toString());
        assertEquals(R.drawable.ic_thumbnail_audio, shadowOf(row(0).thumbnailView.getDrawable()).getCreatedFromResId());
        assertEquals("Shoes", title(1));
        assertEquals("UPC-A", row(1).detailView.getText().toString());
        assertEquals(R.drawable.ic_thumbnail, shadowOf(row(1).thumbnailView.getDrawable()).getCreatedFromResId());
        // The entry keeps its date as epoch milliseconds in a string, and the screen's own
        // dateFormat is used so the expected text follows whatever format the screen applies.
        String date = ((DiscoverPayoffPair) screen.adapter.items.get(1)).entry.date;
        assertEquals(screen.dateFormat.format(new Date(Long.parseLong(date))), row(1).dateView.getText().toString());
    }

    @Test
    public void noReadsShowTheEmptyStateUntilOneArrives() throws Exception {
        openEmpty();
        // The placeholder row's item view is a TextView holding the empty-state string.
        TextView empty = (TextView) screen.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(app.getString(R.string.history_empty), empty.getText().toString());

        // the diff from the placeholder to a real row must not treat the placeholder as a read
        read(UPC, "Shoes");
        // Waits until the placeholder has been replaced, then checks that the list still has one
        // item and that it is the read.
        waitFor(() -> screen.adapter.items.get(0) instanceof DiscoverPayoffPair);
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals("Shoes", title(0));
    }

    @Test
    public void tapOpensThePayoff() throws Exception {
        read(UPC, "Shoes");
        open(1);
        row(0).itemView.performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The tap opens the offer's link, the URL built in read().
        assertEquals(Uri.parse("https://shop.example/Shoes"), started.getData());
    }

    @Test
    public void longPressAsksAndConfirmDeletesThatEntry() throws Exception {
        read(UPC, "Shoes");
        read(AUDIO, "Song");
        open(2);
        // Row 1 is Shoes, the older read; performLongClick returns true only if a long-click
        // listener handled it.
        assertTrue(row(1).itemView.performLongClick());
        answer(R.string.history_delete_message, DialogInterface.BUTTON_POSITIVE);
        // Confirming starts a delete command for StoreService, which has to run before the list
        // can shrink.
        runStore();
        waitFor(() -> screen.adapter.getItemCount() == 1);
        assertEquals("Song", title(0));
        assertNull(screen.label);
    }

    @Test
    public void swipeAsksAndCancelKeepsTheEntry() throws Exception {
        read(UPC, "Shoes");
        open(1);
        RecyclerView list = screen.recyclerView;
        // The ItemTouchHelper is the list's second item decoration; its callback sits in a private
        // field and is read by reflection.
        ItemTouchHelper helper = (ItemTouchHelper) list.getItemDecorationAt(1);
        HistoryCursor swipe = ReflectionHelpers.getField(helper, "mCallback");
        // Stored rows may be swiped left or right and cannot be dragged.
        assertEquals(ItemTouchHelper.Callback.makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT),
                swipe.getMovementFlags(list, row(0)));
        // Calling onSwiped directly stands for a finished swipe without simulating touch events.
        swipe.onSwiped(row(0), ItemTouchHelper.LEFT);
        answer(R.string.history_delete_message, DialogInterface.BUTTON_NEGATIVE);
        assertNull(screen.label);
        // Cancelling starts no StoreService command, so the entry stays stored and its row
        // returns.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, screen.adapter.getItemCount());
        assertEquals("Shoes", title(0));
    }

    @Test
    public void emptyStateRowDoesNotSwipe() throws Exception {
        openEmpty();
        RecyclerView list = screen.recyclerView;
        HistoryCursor swipe = ReflectionHelpers.getField(list.getItemDecorationAt(1), "mCallback");
        // The placeholder gets no movement flags, so it can be neither swiped nor dragged.
        assertEquals(0, swipe.getMovementFlags(list, list.findViewHolderForAdapterPosition(0)));
    }

    @Test
    public void deleteAllAsksThenEmptiesTheList() throws Exception {
        read(UPC, "Shoes");
        read(AUDIO, "Song");
        open(2);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.deleteAll));
        answer(R.string.history_delete_all_message, DialogInterface.BUTTON_POSITIVE);
        runStore();
        // Deleting everything brings the list back to the single placeholder item.
        waitFor(() -> !(screen.adapter.items.get(0) instanceof DiscoverPayoffPair));
        assertEquals(1, screen.adapter.getItemCount());
    }

    @Test
    public void upReturnsToTheScanScreen() throws Exception {
        openEmpty();
        assertTrue(shadowOf(screen).clickMenuItem(android.R.id.home));
        // Up finishes the history screen instead of starting a new activity.
        assertTrue(screen.isFinishing());
    }
}
