/*
 * Drives StoreService's commands against the real Room history database under Robolectric. It
 * reads the results back through the LiveData query the history screen uses, and through raw COUNT
 * queries on the tables. Each test sends one intent, then runStarted builds the service from that
 * intent and drains the service's worker looper, so a command's writes are done before the next
 * step reads them. freshDatabase resets the cached singletons and deletes the database file before
 * each test. This lets the migration tests write old-version files by hand before anything opens
 * the database again.
 */
package com.talbemex.corvallis.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.discover.ReportManager;
import app.image.worker.ImageWorker;
import app.service.ServiceStarter;
import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;
import entity.DiscoverPayoffPair;
import payoff.Offer;
import payoff.Payoff;

import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** StoreService's commands on the Room history database, started as the app's callers start them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryDatabaseTest {
    /**
     * These are the two-table layout that the migration tests write into old files for version 16
     * and for every version above 15. Each payoff_table row points at its general_table row
     * through PAY_PARENT; for example, payoff 2 has PAY_PARENT 8 and so belongs to entry 8.
     */
    static final String GENERAL_TABLE = "CREATE TABLE general_table (GEN_id INTEGER PRIMARY KEY, GEN_DATE TEXT, GEN_TYPE INTEGER, GEN_CPM_PAYLOAD TEXT, GEN_IMAGE_FILE_PATH TEXT, GEN_RESOLVED_FLAG INTEGER, GEN_CORRELATION_KEY TEXT, GEN_PAYOFF_JSON TEXT)";
    static final String PAYOFF_TABLE = "CREATE TABLE payoff_table (PAY_id INTEGER PRIMARY KEY, PAY_PARENT INTEGER, PAY_TITLE TEXT, PAY_SUBTITLE TEXT, PAY_URL TEXT, PAY_COVER_ART_URL TEXT, PAY_IMAGE_FILE_PATH TEXT, PAY_ACTION_TOKEN TEXT, PAY_DELETE_FLAG INTEGER, PAY_BANNER_FLAG INTEGER, PAY_PRIORITY INTEGER)";
    private Application app;

    @Before
    public void freshDatabase() {
        // This runs before each test and again on every pass of the version loop, so it must leave
        // no open database and no cached manager behind.
        app = RuntimeEnvironment.getApplication();
        // Both providers are set up here so they are in place before any StoreService or
        // ReportManager call that a test makes.
        Robolectric.setupContentProvider(AppInitProvider.class);
        Robolectric.setupContentProvider(SdkInitProvider.class);
        // The cached ReportManager is dropped so that none made against an earlier database is
        // reused by the next history() call.
        ReportManager.instance = null;
        // The open database is closed before its file is deleted, and the singleton is cleared so
        // the next access opens the file anew; that is what lets a test plant an old-version file
        // first.
        if (DiscoverDatabase.instance != null) {
            DiscoverDatabase.instance.close();
            DiscoverDatabase.instance = null;
        }
        // The file and its journal are removed, so each test and each pass of the version loop
        // starts with no database.
        app.deleteDatabase(DiscoverDatabase.NAME);
    }

    /** Creates and starts StoreService with the intent last sent to it, and runs its worker thread to idle. */
    private void runStarted() {
        // This consumes one recorded start intent, so each command must be followed by exactly one
        // runStarted call; otherwise a later call would pick up a stale intent.
        Intent intent = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1 after create, as the
        // system would.
        StoreService service = Robolectric.buildService(StoreService.class, intent).create().startCommand(0, 1).get();
        // The looper is read by reflection from the service's mServiceLooper field; idling it runs
        // every queued message before the test reads back.
        Looper worker = ReflectionHelpers.getField(service, "mServiceLooper");
        shadowOf(worker).idle();
    }

    /**
     * This sends a raw command number, as the app's callers do. In these tests, 3 stores an image,
     * 4 a resolution, 7 deletes all, 9 purges flagged payoffs and 10 restores them. An object that
     * cannot go in an intent is put in StoreService.objectRegistry, and only the id it returns
     * travels under key.
     */
    private void start(int cmd, String payload, String key, Object registered) {
        Intent intent = new Intent(app, StoreService.class).putExtra("cmd", cmd).putExtra("payload", payload);
        if (key != null) {
            intent.putExtra(key, StoreService.objectRegistry.register(registered));
        }
        // This takes the same path as the app's callers, so the intent lands in the shadow's
        // started-service list for runStarted to pick up.
        ServiceStarter.enqueueWork(app, intent);
        runStarted();
    }

    private void store(String payload) {
        StoreService.enqueueStore(payload);
        runStarted();
    }

    private void resolve(String payload, String serviceId, String... titles) {
        Offer offer = new Offer(null, titles[0], "sub", "http://art/" + titles[0], "http://shop/" + titles[0], serviceId, false);
        for (int i = 1; i < titles.length; i++) {
            offer.payoffs.add(new Payoff(titles[i], "sub", "http://art/" + titles[i], "http://shop/" + titles[i]));
        }
        start(4, payload, "resolved_content_id", offer);
    }

    /** The history screen's query: ReportManager's LiveData, observed until Room delivers. */
    private List<DiscoverPayoffPair> history() throws InterruptedException {
        // Room computes this LiveData only while it has an active observer, so a no-op observer is
        // attached. The loop then polls up to 300 times with 10 ms sleeps, about 3 s. Each pass
        // idles the main looper, where the result is delivered. If nothing arrives, this returns
        // null and the caller's size() throws.
        LiveData<List<DiscoverPayoffPair>> live = ReportManager.getInstance().queryByDate(0L);
        Observer<List<DiscoverPayoffPair>> observer = value -> { };
        live.observeForever(observer);
        for (int i = 0; i < 300 && live.getValue() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Removing the observer stops Room from refreshing this LiveData; the value returned stays
        // the last one delivered.
        live.removeObserver(observer);
        return live.getValue();
    }

    private int count(String sql) {
        // The aggregate query bypasses Room's DAOs and runs straight on the open database. It
        // needs DiscoverDatabase.instance already open, which an earlier command or history() call
        // has done in every test that calls it.
        Cursor cursor = DiscoverDatabase.instance.getOpenHelper().getReadableDatabase().query(sql);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    @Test
    public void aReadIsStoredAsPlaceholderThenItsPayoffs() throws Exception {
        // Storing comes before anything resolves the payload, so the only row is a placeholder:
        // the pending title with resolvedFlag 0.
        store("Barcode.UPCA.DEFAULT.v0.012345678905");
        List<DiscoverPayoffPair> pending = history();
        assertEquals(1, pending.size());
        assertEquals(app.getString(com.talbemex.corvallis.R.string.history_pending_title), pending.get(0).payoff.title);
        assertEquals(0, pending.get(0).entry.resolvedFlag);

        // Resolving with "Shoes" and "Socks" replaces the placeholder with two payoffs, in that
        // order. Both hang off the one DiscoverEntry, which now carries resolvedFlag 1 and the
        // service id as its key.
        resolve("Barcode.UPCA.DEFAULT.v0.012345678905", "svc-1", "Shoes", "Socks");
        List<DiscoverPayoffPair> resolved = history();
        assertEquals(2, resolved.size());
        assertEquals("Shoes", resolved.get(0).payoff.title);
        assertEquals("http://shop/Socks", resolved.get(1).payoff.url);
        assertEquals(1, resolved.get(0).entry.resolvedFlag);
        assertEquals("svc-1", resolved.get(0).entry.correlationKey);
        assertEquals(1, count("SELECT COUNT(*) FROM DiscoverEntry"));

        // A resolve that names no service clears the key (ResolveListener, kind 1).
        StoreService.enqueueClearCorrelation("Barcode.UPCA.DEFAULT.v0.012345678905");
        runStarted();
        // The key is cleared to an empty string, not to null.
        assertEquals("", history().get(0).entry.correlationKey);
    }

    @Test
    public void resolvingAgainKeepsTheEntryThatHoldsTheKey() throws Exception {
        store("A");
        // The second resolve with the same service id replaces the first one's payoffs instead of
        // adding a second entry, so only "Second" remains.
        resolve("A", "svc-1", "First");
        resolve("A", "svc-1", "Second");
        List<DiscoverPayoffPair> history = history();
        assertEquals(1, history.size());
        assertEquals("Second", history.get(0).payoff.title);
    }

    @Test
    public void historyIsNewestFirstAndHidesDeletedPayoffs() throws Exception {
        store("A");
        // The pause gives B a later date than A, which the newest-first order below depends on.
        Thread.sleep(5);
        store("B");
        List<DiscoverPayoffPair> history = history();
        assertEquals("B", history.get(0).entry.payload);
        assertEquals("A", history.get(1).entry.payload);

        // Flag 1 on A's payoff hides that pair from the history query, while the rows stay in the
        // tables, as the restore test shows.
        StoreService.enqueueSetFlag(history.get(1).payoff.id, 1);
        runStarted();
        history = history();
        assertEquals(1, history.size());
        assertEquals("B", history.get(0).entry.payload);
    }

    @Test
    public void deleteOneThenAllTakesThePayoffsAlong() throws Exception {
        store("A");
        store("B");
        // Deleting by payload removes that entry and its one placeholder payoff, and leaves B's
        // pair alone.
        StoreService.enqueueDelete("A");
        runStarted();
        assertEquals(1, count("SELECT COUNT(*) FROM DiscoverEntry"));
        assertEquals(1, count("SELECT COUNT(*) FROM PayoffEntry"));

        // Command 7 carries no payload and empties both tables.
        start(7, null, null, null);
        assertEquals(0, count("SELECT COUNT(*) FROM DiscoverEntry"));
        assertEquals(0, count("SELECT COUNT(*) FROM PayoffEntry"));
    }

    @Test
    public void restoreShowsFlaggedPayoffsAgainAndPurgeRemovesThem() throws Exception {
        store("A");
        long payoffId = history().get(0).payoff.id;
        StoreService.enqueueSetFlag(payoffId, 1);
        runStarted();
        // Command 10 clears the flag, so the hidden pair shows in history again.
        start(10, null, null, null);
        assertEquals(1, history().size());

        StoreService.enqueueSetFlag(payoffId, 1);
        runStarted();
        // Command 9 removes the flagged payoff row but keeps its entry, giving counts of 0 and 1.
        start(9, null, null, null);
        assertEquals(0, count("SELECT COUNT(*) FROM PayoffEntry"));
        assertEquals(1, count("SELECT COUNT(*) FROM DiscoverEntry"));
    }

    @Test
    public void anImageIsStoredForItsEntryAndPayoffs() throws Exception {
        store("A");
        // The bitmap goes through the registry under image_id. Its saved .jpg path is written to
        // both the entry and its payoff.
        start(3, "A", "image_id", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        DiscoverPayoffPair pair = history().get(0);
        assertTrue(pair.entry.imagePath.endsWith(".jpg"));
        assertEquals(pair.entry.imagePath, pair.payoff.imageFilePath);
    }

    @Test
    public void coverArtGoesToThePayoffWithThatUrlWhereverItIsListed() throws Exception {
        store("A");
        resolve("A", "svc-1", "First", "Second");
        Intent intent = new Intent(app, StoreService.class).putExtra("cmd", 3).putExtra("payload", "A")
                .putExtra("url", "http://art/Second")
                .putExtra("image_id", StoreService.objectRegistry.register(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        ServiceStarter.enqueueWork(app, intent);
        runStarted();
        List<DiscoverPayoffPair> history = history();
        // Only the payoff whose cover art url matches gets bannerFlag 1 and the image path; the
        // first payoff stays at 0.
        assertEquals(0, history.get(0).payoff.bannerFlag);
        assertEquals(1, history.get(1).payoff.bannerFlag);
        assertTrue(history.get(1).payoff.imageFilePath.endsWith(".jpg"));
    }

    @Test
    public void purgingAPayoffKeepsTheImageItsEntryStillNames() throws Exception {
        store("A");
        start(3, "A", "image_id", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        DiscoverPayoffPair pair = history().get(0);
        File image = new File(app.getFilesDir(), pair.entry.imagePath);
        // The file appears in the background, so the test polls up to 500 times at 10 ms, about 5
        // s, before flagging and purging.
        for (int i = 0; i < 500 && !image.exists(); i++) {
            Thread.sleep(10);
        }
        StoreService.enqueueSetFlag(pair.payoff.id, 1);
        runStarted();
        start(9, null, null, null);
        ThreadPoolExecutor pool = ImageWorker.getInstance().executor;
        // This waits until ImageWorker's pool has completed every task it took, so any file work
        // the purge queued has run before the check.
        for (int i = 0; i < 500 && pool.getCompletedTaskCount() < pool.getTaskCount(); i++) {
            Thread.sleep(10);
        }
        // The purged payoff shared its path with the entry, which still names it, so the file must
        // survive.
        assertTrue(image.exists());
    }

    /** A version 16 row without a payload is carried over with the rest. */
    @Test
    public void anOldRowWithoutAPayloadKeepsTheHistory() throws Exception {
        // The old file is written with raw SQLite under Room's database name before any Room open.
        // Room then migrates from the user_version set below.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DiscoverDatabase.NAME), null);
        old.execSQL(GENERAL_TABLE);
        old.execSQL(PAYOFF_TABLE);
        old.execSQL("INSERT INTO general_table VALUES (7, '1000', 2, 'A', '', 1, '', '{}')");
        // Row 8 has a NULL payload; its payoff 2 must still come through.
        old.execSQL("INSERT INTO general_table VALUES (8, '900', 2, NULL, '', 1, '', '{}')");
        old.execSQL("INSERT INTO payoff_table VALUES (1, 7, 'First', 'sub', 'http://shop', '', '', '', 0, 0, 3)");
        old.execSQL("INSERT INTO payoff_table VALUES (2, 8, 'Second', 'sub', 'http://shop', '', '', '', 0, 0, 3)");
        old.setVersion(16);
        old.close();

        // The first history() call opens the file through Room and runs the migrations.
        assertEquals(2, history().size());
        assertEquals(2, count("SELECT COUNT(*) FROM DiscoverEntry"));
    }

    /** Each older version's file, written with the tables the migrations read, opens with its rows. */
    @Test
    public void everyOlderSchemaVersionOpensWithItsRows() throws Exception {
        for (int version = 11; version <= 18; version++) {
            // A fresh file is needed on every pass; without the reset, the database from the
            // previous pass would stay open at version 19.
            freshDatabase();
            SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(DiscoverDatabase.NAME), null);
            if (version <= 15) {
                // Single table; the later versions of it add the optional columns one by one.
                String[] optional = {"RESOLVED_FLAG INTEGER", "BANNER_FLAG INTEGER", "CORRELATION_KEY TEXT", "PAYOFF_JSON TEXT"};
                StringBuilder columns = new StringBuilder("_id INTEGER PRIMARY KEY, DATE TEXT, TITLE TEXT, SUBTITLE TEXT, URL TEXT, TYPE INTEGER, CPM_PAYLOAD TEXT, COVER_ART_URL TEXT, IMAGE_FILE_PATH TEXT, ACTION_TOKEN TEXT, DELETE_FLAG INTEGER");
                // Version minus 11 optional columns are added. Version 11 gets none and 15 gets
                // all four; version 13, for example, gets RESOLVED_FLAG and BANNER_FLAG.
                for (int i = 0; i < version - 11; i++) {
                    columns.append(", ").append(optional[i]);
                }
                old.execSQL("CREATE TABLE corvallis_history_table (" + columns + ")");
                // The single table holds one row per payoff, so two rows share payload A and image
                // a.jpg.
                for (String title : new String[] {"First", "Second"}) {
                    old.execSQL("INSERT INTO corvallis_history_table (DATE, TITLE, SUBTITLE, URL, TYPE, CPM_PAYLOAD, COVER_ART_URL, IMAGE_FILE_PATH, ACTION_TOKEN, DELETE_FLAG)"
                            + " VALUES ('1000', ?, 'sub', 'http://shop', 2, 'A', '', 'a.jpg', '', 0)", new Object[] {title});
                }
            } else {
                old.execSQL(GENERAL_TABLE);
                old.execSQL(PAYOFF_TABLE);
                // cleanup_table exists only for versions 16 to 18; its one path is why TempEntry
                // holds one row for those versions and none for the older ones.
                old.execSQL("CREATE TABLE cleanup_table (GEN_IMAGE_FILE_PATH TEXT)");
                old.execSQL("INSERT INTO cleanup_table VALUES ('gone.jpg')");
                old.execSQL("INSERT INTO general_table VALUES (7, '1000', 2, 'A', 'a.jpg', 1, 'svc-1', '{}')");
                old.execSQL("INSERT INTO payoff_table VALUES (1, 7, 'First', 'sub', 'http://shop', '', 'a.jpg', '', 0, 0, 3)");
                old.execSQL("INSERT INTO payoff_table VALUES (2, 7, 'Second', 'sub', 'http://shop', '', 'a.jpg', '', 0, 0, 3)");
            }
            old.setVersion(version);
            old.close();

            // Whatever the starting version, the file must end with two pairs, payload A, a.jpg
            // kept on the payoff, and version 19.
            List<DiscoverPayoffPair> history = history();
            assertEquals("version " + version, 2, history.size());
            assertEquals("A", history.get(0).entry.payload);
            assertEquals("a.jpg", history.get(1).payoff.imageFilePath);
            assertEquals(19, DiscoverDatabase.instance.getOpenHelper().getReadableDatabase().getVersion());
            assertEquals(version > 15 ? 1 : 0, count("SELECT COUNT(*) FROM TempEntry"));
        }
    }
}
