/*
 * Runs discover database commands that arrive as queued intents. Static helpers put a command
 * number and a payload string into an Intent and pass it to ServiceStarter.enqueueWork. Later,
 * onHandleIntent reads the "cmd" extra and runs the matching branch against the ReportManager set
 * in onCreate. Objects passed by reference, such as bitmaps, resolved offers and cursor listeners,
 * sit in the shared objectRegistry under a long id, and only that id travels in an extra. The
 * branches read and write DiscoverEntry rows and their child PayoffEntry rows, linked by
 * PAY_PARENT, and pass unwanted image file paths to ReportManager.enqueueTask.
 */
package com.talbemex.corvallis.database;

import entity.CoverArtRef;
import entity.DiscoverEntry;
import entity.DiscoverPayoffPair;
import entity.ImageFileRef;
import entity.PayoffEntry;

import app.util.FileNames;

import barcode.talbemex.Payload;

import payoff.Offer;
import payoff.Payoff;

import app.util.ServiceHandle;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import com.talbemex.corvallis.utilities.AppInitProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import app.metrics.Logger;

import app.collection.ArrayUtils;
import app.collection.ObjectMap;

import app.history.ComponentDispatcher;

import app.ui.main.CursorListener;

import app.image.worker.ImageWorker;

import app.image.ImageSource;

import discover.cache.ImageCache;

import app.service.ServiceStarter;

import app.discover.DiscoverDao;
import app.discover.FeedbackController;
import app.discover.ReportManager;

/**
 * Every branch of onHandleIntent reads reportManager, so onCreate must have run before any intent
 * is handled; the assertNotMainThread calls also require handling off the main thread.
 */
public class StoreService extends ServiceStarter {
    /**
     * Process-wide map from long ids to objects that are handed to a command. Its objects field is
     * used as an ObjectMap, and takeRegisteredObject changes it only while holding this handle's
     * lock.
     */
    public static final ServiceHandle objectRegistry = new ServiceHandle(1);
    // Listeners for the lists of commands 11 and 12 go in the same registry, as cursor_listener_id.
    public static final ServiceHandle cursorListeners = objectRegistry;
    /**
     * Set in onCreate from ReportManager.getInstance(). Its store, sink, executor, context and
     * payload fields are cast to the DAO or helper type each branch needs.
     */
    public ReportManager reportManager;

    /**
     * Queues command 2. That command replaces any stored entry for payload with a new unresolved
     * entry that has one placeholder payoff.
     */
    public static void enqueueStore(String payload) {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 2);
        intent.putExtra("payload", payload);
        ServiceStarter.enqueueWork(context, intent);
    }

    // Removes the object registered under the id held in the given extra and returns it.
    public static Object takeRegisteredObject(Intent intent, String extraName) {
        // -1 means "no id". An intent without the extra returns null and leaves the registry
        // untouched.
        long registeredId = intent.getLongExtra(extraName, -1L);
        Object registered = null;
        if (registeredId != -1L) {
            ServiceHandle registry = StoreService.objectRegistry;
            synchronized (registry) {
                // The read and the removal below both run under the registry lock, so no other
                // thread changes the map between the get and the delete.
                registered = ((ObjectMap) registry.objects).get(registeredId, null);
                ObjectMap map = (ObjectMap) registry.objects;
                // The map's keys are searched as a sorted array over its first size slots. A
                // negative index means the id has no slot, and nothing is removed.
                int index = ArrayUtils.binarySearch(map.keys, map.size, registeredId);
                if (index >= 0) {
                    Object[] values = map.values;
                    Object current = values[index];
                    // Removal only puts the DELETED marker in the value slot and sets garbage,
                    // leaving the key in place. An already deleted slot is not written again, so
                    // taking the same id twice changes the map only once.
                    Object deleted = ObjectMap.DELETED;
                    if (current != deleted) {
                        values[index] = deleted;
                        map.garbage = true;
                    }
                }
            }
        }
        // Null when the intent carries no such extra.
        return registered;
    }

    /**
     * Queues command 5, which removes the entry stored for payload through
     * DiscoverDao.deleteByKey.
     */
    public static void enqueueDelete(String payload) {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 5);
        intent.putExtra("payload", payload);
        ServiceStarter.enqueueWork(context, intent);
    }

    /**
     * Queues command 21. It loads the payoff row whose _id is payoffId and stores flag as that
     * row's delete flag. Commands 9 and 10 later act on whatever findDeletedPayoffs returns.
     */
    public static void enqueueSetFlag(long payoffId, int flag) {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 21);
        intent.putExtra("flag", flag);
        intent.putExtra("id", payoffId);
        ServiceStarter.enqueueWork(context, intent);
    }

    /**
     * Command 8 without remove_correlation: refreshes the date of the payload's entry.
     */
    public static void enqueueTouch(String payload) {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 8);
        intent.putExtra("payload", payload);
        ServiceStarter.enqueueWork(context, intent);
    }

    /**
     * Same intent as enqueueTouch plus one boolean extra, so both are handled by the command 8
     * branch.
     */
    public static void enqueueClearCorrelation(String payload) {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 8);
        intent.putExtra("payload", payload);
        // With remove_correlation, command 8 clears the entry's correlation key and refreshes its
        // date.
        intent.putExtra("remove_correlation", true);
        ServiceStarter.enqueueWork(context, intent);
    }

    /**
     * Queues command 16. The entry for payload is the source, and the entry for targetPayload
     * receives the source's image path. Nothing changes unless both entries exist.
     */
    public static void enqueueCopyCorrelation(String payload, String targetPayload) {
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("payload", payload);
        intent.putExtra("target_payload", targetPayload);
        intent.putExtra("cmd", 16);
        ServiceStarter.enqueueWork(context, intent);
    }

    /**
     * Queues command 19. It finds the entry by correlationKey, stamps it with the current time and
     * resets its type from classifyPayoff(payload). The Log.d call only writes a debug trace.
     */
    public static void enqueueTouchCorrelation(String correlationKey, String payload) {
        Log.d("Swipe", "touch correlation");
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        intent.putExtra("cmd", 19);
        intent.putExtra("correlation", correlationKey);
        intent.putExtra("payload", payload);
        ServiceStarter.enqueueWork(context, intent);
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        if (intent != null) {
            int command = intent.getIntExtra("cmd", 0);
            String stringExtra = intent.getStringExtra("payload");
            // The cursor listener is taken for every command, so it leaves the registry even when
            // the command never uses it. Only commands 11 and 12 report to it.
            CursorListener cursorListener = (CursorListener) takeRegisteredObject(intent, "cursor_listener_id");
            switch (command) {
                case 1:
                    {
                        // Command 1 hands the title, url and payload extras to
                        // ReportManager.recordPayoff unchanged.
                        String title = intent.getStringExtra("title");
                        String url = intent.getStringExtra("url");
                        this.reportManager.recordPayoff(title, url, stringExtra);
                        break;
                    }
                case 2:
                    {
                        // Replaces any entry for the payload with a fresh one carrying a single placeholder payoff.
                        ReportManager repository = this.reportManager;
                        // The creation time is stored as epoch milliseconds in decimal text; for
                        // example, 1234567890123 is stored as "1234567890123".
                        String valueOf = String.valueOf(System.currentTimeMillis());
                        ((DiscoverDao) repository.store).deleteByKey(stringExtra);
                        int type = ReportManager.classifyPayoff(stringExtra);
                        DiscoverEntry entry = new DiscoverEntry(type, 0, stringExtra, valueOf);
                        // insertEntry returns the new row id, which becomes the placeholder
                        // payoff's parent.
                        long entryId = ((DiscoverDao) repository.store).insertEntry(entry);
                        PayoffEntry[] payoffs = new PayoffEntry[1];
                        // The placeholder's title and subtitle come from string resources. Its url
                        // is empty, and its priority comes from resolveCategory with no title.
                        String title = ((Context) repository.context).getResources().getString(2131886338);
                        String subtitle = ((Context) repository.context).getResources().getString(2131886337);
                        int priority = ReportManager.resolveCategory(stringExtra, null);
                        payoffs[0] = new PayoffEntry(entryId, title, subtitle, "", priority);
                        ((ReportManager) repository.sink).insertPayoffs(payoffs);
                        break;
                    }
                case 3:
                    {
                        // The bitmap arrives through the registry under image_id and may be null.
                        // With no url and no bitmap, the stored paths become empty. With a url and
                        // no bitmap, no row is saved.
                        Bitmap bitmap = (Bitmap) takeRegisteredObject(intent, "image_id");
                        String url = intent.getStringExtra("url");
                        if (url == null) {
                            // No cover art url: the image belongs to the entry and all of its payoffs.
                            ReportManager repository2 = this.reportManager;
                            // The first pair's entry stands for the payload's entry. Every pair's
                            // payoff is updated below. An empty list means no entry exists, and
                            // the command does nothing.
                            ArrayList pairs = ((DiscoverDao) repository2.store).findWithPayoffsByPayload(stringExtra);
                            if (!pairs.isEmpty()) {
                                // The entry's previous image file is queued for removal before the
                                // new name replaces it. A null or empty path means there was no
                                // file to queue.
                                String oldImagePath = ((DiscoverPayoffPair) pairs.get(0)).entry.imagePath;
                                if (oldImagePath != null && !oldImagePath.isEmpty()) {
                                    ReportManager.enqueueTask(oldImagePath);
                                }
                                String fileName;
                                if (bitmap != null) {
                                    ImageCache imageCache = ImageCache.instance;
                                    // A random UUID plus ".jpg" gives a name that differs from the
                                    // old file just queued for removal.
                                    fileName = FileNames.concat(UUID.randomUUID().toString(), ".jpg");
                                    // The entry and payoff rows saved below record this same file
                                    // name.
                                    ImageWorker.getInstance().deliverImage(stringExtra, fileName, bitmap, (ComponentDispatcher) repository2.payload);
                                } else {
                                    fileName = "";
                                }
                                DiscoverEntry[] entries = new DiscoverEntry[1];
                                DiscoverEntry firstEntry = ((DiscoverPayoffPair) pairs.get(0)).entry;
                                // The entry object from the lookup is changed in place and saved
                                // back.
                                firstEntry.imagePath = fileName;
                                entries[0] = firstEntry;
                                ((DiscoverDao) repository2.store).saveEntries(entries);
                                // Each payoff is saved on its own with the same file name, so the
                                // entry and all its payoffs share one file. Command 9 therefore
                                // checks for remaining references before it removes a file.
                                Iterator it = pairs.iterator();
                                while (it.hasNext()) {
                                    PayoffEntry[] payoffs = new PayoffEntry[1];
                                    PayoffEntry payoffEntry = ((DiscoverPayoffPair) it.next()).payoff;
                                    payoffEntry.imageFilePath = fileName;
                                    payoffs[0] = payoffEntry;
                                    ((ReportManager) repository2.sink).savePayoff(payoffs);
                                }
                            }
                            break;
                        }
                        // 1: store, 2: payload missing, 3: same image as the entry, 4: own image to replace
                        ReportManager repository3 = this.reportManager;
                        // Starts at 1. A matching payoff with no entry, or with no image path on
                        // either side, is stored without removing any older file.
                        int state = 1;
                        PayoffEntry payoff = null;
                        for (DiscoverPayoffPair pair : (ArrayList<DiscoverPayoffPair>) ((DiscoverDao) repository3.store).findWithPayoffsByPayload(stringExtra)) {
                            String coverArtUrl = pair.payoff.coverArtUrl;
                            // Matching uses exact string equality, and a null coverArtUrl never
                            // matches. A null url cannot reach this point, because that case ended
                            // above.
                            if (coverArtUrl != null && coverArtUrl.equals(url)) {
                                payoff = pair.payoff;
                            }
                            // The first payoff with the requested cover art url is the one the
                            // image is for, so the loop ends there.
                            if (payoff != null) {
                                DiscoverEntry entry = pair.entry;
                                if (entry != null) {
                                    // A pair whose entry holds a different payload counts as a
                                    // missing payload, and the check after the loop ends the command.
                                    if (!entry.payload.equals(stringExtra)) {
                                        state = 2;
                                    }
                                    // Example: entry path a.jpg and payoff path a.jpg give state
                                    // 3, so the shared file stays. A payoff path of b.jpg gives
                                    // state 4, and b.jpg is queued for removal below.
                                    if (state != 2) {
                                        String entryImagePath = entry.imagePath;
                                        if (entryImagePath != null) {
                                            String payoffImagePath = payoff.imageFilePath;
                                            if (payoffImagePath != null) {
                                                if (entryImagePath.equals(payoffImagePath)) {
                                                    state = 3;
                                                } else {
                                                    state = 4;
                                                }
                                            } else {
                                                state = 1;
                                            }
                                        } else {
                                            state = 1;
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // Without a payoff for that cover art url the payload counts as missing.
                        if (payoff == null) {
                            state = 2;
                        }
                        // A missing payload only logs and stops. No file is queued and no row
                        // changes.
                        if (state == 2) {
                            Logger.debug("Store", "DBC: storeImageForPayoff for a missing payload (" + stringExtra + ")");
                            break;
                        }
                        // Only state 4 queues the payoff's old file. In state 3 that file is still
                        // the entry's, so it must stay.
                        if (state == 4) {
                            String payoffImagePath = payoff.imageFilePath;
                            if (payoffImagePath != null && !payoffImagePath.isEmpty()) {
                                ReportManager.enqueueTask(payoffImagePath);
                            }
                        }
                        if (bitmap != null) {
                            ImageCache imageCache2 = ImageCache.instance;
                            // The payoff gets a new name even in state 3. It then stops sharing
                            // the entry's file, while the entry keeps its own path.
                            String fileName = payoff.imageFilePath = FileNames.concat(UUID.randomUUID().toString(), ".jpg");
                            // A banner flag of 1 removes this payoff from command 12's list, which
                            // selects only rows with PAY_BANNER_FLAG = 0.
                            payoff.bannerFlag = 1;
                            ImageWorker.getInstance().deliverImage(stringExtra, fileName, bitmap, (ComponentDispatcher) repository3.payload);
                            ((ReportManager) repository3.sink).savePayoff(payoff);
                        }
                        break;
                    }
                case 4:
                    {
                        Offer offer;
                        // The resolved Offer comes through the registry. Without the extra, or
                        // with no object under that id, the command does nothing.
                        if (intent.getLongExtra("resolved_content_id", -1L) != -1L) {
                            offer = (Offer) takeRegisteredObject(intent, "resolved_content_id");
                        } else {
                            offer = null;
                        }
                        if (offer != null) {
                            ReportManager repository4 = this.reportManager;
                            DiscoverEntry entry = ((DiscoverDao) repository4.store).findByPayload(stringExtra);
                            // The next lines only record the payload and payoff count for
                            // diagnostics. Priority 2 in Log.println is Log.VERBOSE.
                            Logger.setKey("DB Payload", stringExtra);
                            int payoffCount = offer.payoffs.size();
                            Logger.setKey("DB payoff count", String.valueOf(payoffCount));
                            Locale locale = Locale.US;
                            Log.println(2, "DB payoff count", "Setting key \"DB payoff count\" to \"" + payoffCount + "\"");
                            long entryId;
                            // An unknown payload gets a new entry here. The returned row id is
                            // written back into the entry so that the later saveEntries updates
                            // this same row.
                            if (entry == null) {
                                int type = ReportManager.classifyPayoff(stringExtra);
                                String valueOf = String.valueOf(System.currentTimeMillis());
                                entry = new DiscoverEntry(type, 0, stringExtra, valueOf);
                                entryId = entry.id = ((DiscoverDao) repository4.store).insertEntry(entry);
                            } else {
                                entryId = entry.id;
                            }
                            ReportManager payoffDao = (ReportManager) repository4.sink;
                            // Reads every current payoff of the entry so they can be deleted
                            // before the offer's payoffs are inserted. The query is built by hand
                            // and mapped column by column.
                            RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PayoffEntry WHERE PAY_PARENT = ?", 1);
                            acquire.bindLong(1, entryId);
                            ((RoomDatabase) payoffDao.context).assertNotMainThread();
                            Cursor query = ((RoomDatabase) payoffDao.context).query(acquire);
                            ArrayList oldPayoffs;
                            try {
                                // Column indexes are looked up by name once and reused for every
                                // row.
                                int columnIndex = Logger.columnIndex(query, "_id");
                                int columnIndex2 = Logger.columnIndex(query, "PAY_PARENT");
                                int columnIndex3 = Logger.columnIndex(query, "PAY_TITLE");
                                int columnIndex4 = Logger.columnIndex(query, "PAY_SUBTITLE");
                                int columnIndex5 = Logger.columnIndex(query, "PAY_URL");
                                int columnIndex6 = Logger.columnIndex(query, "PAY_COVER_ART_URL");
                                int columnIndex7 = Logger.columnIndex(query, "PAY_IMAGE_FILE_PATH");
                                int columnIndex8 = Logger.columnIndex(query, "PAY_ACTION_TOKEN");
                                int columnIndex9 = Logger.columnIndex(query, "PAY_DELETE_FLAG");
                                int columnIndex10 = Logger.columnIndex(query, "PAY_BANNER_FLAG");
                                int columnIndex11 = Logger.columnIndex(query, "PAY_PRIORITY");
                                int count = query.getCount();
                                oldPayoffs = new ArrayList<>(count);
                                while (query.moveToNext()) {
                                    long parent = query.getLong(columnIndex2);
                                    String title = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                                    String subtitle = query.isNull(columnIndex4) ? null : query.getString(columnIndex4);
                                    String url = query.isNull(columnIndex5) ? null : query.getString(columnIndex5);
                                    String coverArtUrl = query.isNull(columnIndex6) ? null : query.getString(columnIndex6);
                                    String imageFilePath = query.isNull(columnIndex7) ? null : query.getString(columnIndex7);
                                    String actionToken = query.isNull(columnIndex8) ? null : query.getString(columnIndex8);
                                    int deleteFlag = query.getInt(columnIndex9);
                                    int bannerFlag = query.getInt(columnIndex10);
                                    int priority = query.getInt(columnIndex11);
                                    PayoffEntry payoffEntry = new PayoffEntry(parent, title, subtitle, url, coverArtUrl, imageFilePath, actionToken, deleteFlag, bannerFlag, priority);
                                    // The constructor takes no id, so the row id is set
                                    // afterwards.
                                    payoffEntry.id = query.getLong(columnIndex);
                                    oldPayoffs.add(payoffEntry);
                                }
                            } finally {
                                // The cursor is closed and the query object released even if
                                // mapping a row throws.
                                query.close();
                                acquire.release();
                            }
                            // The entry's image path, or an empty string when it is null, goes to
                            // every new payoff so they share the entry's file.
                            String imagePath = entry.imagePath;
                            if (imagePath == null) {
                                imagePath = "";
                            }
                            ((ReportManager) repository4.sink).deletePayoffs((PayoffEntry[]) oldPayoffs.toArray(new PayoffEntry[0]));
                            String correlationKey = offer.serviceId;
                            if (correlationKey != null && !correlationKey.isEmpty()) {
                                // Drop the entry that previously held this correlation key, unless
                                // it is the entry being re-resolved.
                                DiscoverEntry previous = ((DiscoverDao) repository4.store).findByCorrelationKey(offer.serviceId);
                                // Comparing ids keeps the current entry from being deleted when it
                                // already holds the key.
                                if (previous != null && previous.id != entryId) {
                                    DiscoverDao discoverDao = (DiscoverDao) repository4.store;
                                    // handleMultiple runs inside a Room transaction that commits
                                    // only if setTransactionSuccessful is reached. An exception
                                    // ends the transaction without committing.
                                    DiscoverEntry[] removed = {previous};
                                    ((RoomDatabase) discoverDao.discoverDatabase).assertNotMainThread();
                                    ((RoomDatabase) discoverDao.discoverDatabase).beginTransaction();
                                    try {
                                        ((EntityDeletionOrUpdateAdapter) discoverDao.payoffInsertAdapter).handleMultiple(removed);
                                        ((RoomDatabase) discoverDao.discoverDatabase).setTransactionSuccessful();
                                    } finally {
                                        ((RoomDatabase) discoverDao.discoverDatabase).endTransaction();
                                    }
                                }
                            }
                            // The key is assigned even when it is null or empty, so an offer
                            // without one clears any key the entry held.
                            entry.correlationKey = offer.serviceId;
                            entry.payoffJson = offer.rawJson;
                            // A resolvedFlag of 1 takes the entry out of command 11's list of
                            // unresolved payloads.
                            entry.resolvedFlag = 1;
                            ((DiscoverDao) repository4.store).saveEntries(entry);
                            // One insert per payoff, in the order the offer lists them.
                            for (Payoff offerPayoff : (ArrayList<Payoff>) offer.payoffs) {
                                Logger.debug("Store", "Inserting payoff item for payload " + stringExtra);
                                PayoffEntry[] newPayoffs = new PayoffEntry[1];
                                String title = offerPayoff.getTitle();
                                // Priority comes from the payload together with this payoff's
                                // title.
                                int priority = ReportManager.resolveCategory(stringExtra, offerPayoff.getTitle());
                                PayoffEntry payoffEntry = new PayoffEntry();
                                payoffEntry.parent = entryId;
                                payoffEntry.title = title;
                                payoffEntry.subtitle = offerPayoff.subtitle;
                                payoffEntry.coverArtUrl = offerPayoff.image;
                                payoffEntry.imageFilePath = imagePath;
                                payoffEntry.url = offerPayoff.content;
                                // An empty action token and a deleteFlag of 0 make each new payoff
                                // a live row.
                                payoffEntry.actionToken = "";
                                payoffEntry.priority = priority;
                                payoffEntry.deleteFlag = 0;
                                newPayoffs[0] = payoffEntry;
                                ((ReportManager) repository4.sink).insertPayoffs(newPayoffs);
                            }
                        }
                        break;
                    }
                // Removes only the entry row stored for the payload; no image path is queued in
                // this branch.
                case 5:
                    ((DiscoverDao) this.reportManager.store).deleteByKey(stringExtra);
                    break;
                case 7:
                    {
                        // Deletes every stored image file and clears the discover table.
                        ReportManager repository5 = this.reportManager;
                        ArrayList imagePaths = new ArrayList<>();
                        DiscoverDao discoverDao = (DiscoverDao) repository5.store;
                        // First the entry image paths are collected. SQL NULL paths are excluded,
                        // but empty strings are not.
                        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT GEN_IMAGE_FILE_PATH FROM DiscoverEntry WHERE GEN_IMAGE_FILE_PATH IS NOT NULL",
                                0);
                        ((RoomDatabase) discoverDao.discoverDatabase).assertNotMainThread();
                        Cursor query = ((RoomDatabase) discoverDao.discoverDatabase).query(acquire);
                        ArrayList entryPaths;
                        try {
                            int count = query.getCount();
                            entryPaths = new ArrayList<>(count);
                            while (query.moveToNext()) {
                                entryPaths.add(query.isNull(0) ? null : query.getString(0));
                            }
                        } finally {
                            query.close();
                            acquire.release();
                        }
                        imagePaths.addAll(entryPaths);
                        ReportManager payoffDao = (ReportManager) repository5.sink;
                        // Adds payoff paths that differ from their entry's path, plus non-empty
                        // payoff paths under an entry with a NULL path. A file shared by an entry
                        // and its payoffs therefore comes only from the entry query. Example:
                        // entry a.jpg with payoffs a.jpg and b.jpg adds only b.jpg here.
                        RoomSQLiteQuery acquire2 = RoomSQLiteQuery.acquire("SELECT PAY_IMAGE_FILE_PATH FROM PayoffEntry INNER JOIN DiscoverEntry ON PAY_PARENT = GEN_id WHERE PayoffEntry.PAY_IMAGE_FILE_PATH != DiscoverEntry.GEN_IMAGE_FILE_PATH OR (GEN_IMAGE_FILE_PATH IS NULL AND PAY_IMAGE_FILE_PATH IS NOT NULL AND PAY_IMAGE_FILE_PATH != '')",
                                0);
                        ((RoomDatabase) payoffDao.context).assertNotMainThread();
                        Cursor query2 = ((RoomDatabase) payoffDao.context).query(acquire2);
                        ArrayList payoffPaths;
                        try {
                            int count = query2.getCount();
                            payoffPaths = new ArrayList<>(count);
                            while (query2.moveToNext()) {
                                payoffPaths.add(query2.isNull(0) ? null : query2.getString(0));
                            }
                        } finally {
                            query2.close();
                            acquire2.release();
                        }
                        imagePaths.addAll(payoffPaths);
                        // Files are queued before the rows are deleted, because the paths can only
                        // be read while the rows still exist.
                        for (String path : (ArrayList<String>) imagePaths) {
                            ReportManager.enqueueTask(path);
                        }
                        DiscoverDao discoverDao2 = (DiscoverDao) repository5.store;
                        ((RoomDatabase) discoverDao2.discoverDatabase).assertNotMainThread();
                        // The shared delete statement is acquired before the transaction and
                        // released in the finally block, so it goes back to the adapter even if
                        // the delete throws.
                        SupportSQLiteStatement statement = ((SharedSQLiteStatement) discoverDao2.entryDeleteAdapter).acquire();
                        ((RoomDatabase) discoverDao2.discoverDatabase).beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            ((RoomDatabase) discoverDao2.discoverDatabase).setTransactionSuccessful();
                        } finally {
                            ((RoomDatabase) discoverDao2.discoverDatabase).endTransaction();
                            ((SharedSQLiteStatement) discoverDao2.entryDeleteAdapter).release(statement);
                        }
                        break;
                    }
                case 8:
                    {
                        // A missing extra reads as false, so enqueueTouch only refreshes the date.
                        boolean removeCorrelation = intent.getBooleanExtra("remove_correlation", false);
                        ReportManager repository6 = this.reportManager;
                        // The current time as a millisecond string, in the same format as the
                        // creation time in commands 2 and 4.
                        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        DiscoverEntry entry = ((DiscoverDao) repository6.store).findByPayload(stringExtra);
                        // When no entry is stored for the payload, nothing happens.
                        if (entry != null) {
                            if (removeCorrelation) {
                                entry.correlationKey = "";
                            }
                            entry.date = now;
                            ((DiscoverDao) repository6.store).saveEntries(entry);
                        }
                        break;
                    }
                case 9:
                    {
                        // Removes payoffs marked as deleted, then their image files that no row
                        // still names.
                        ReportManager repository7 = this.reportManager;
                        ArrayList imagePaths = new ArrayList<>();
                        // Each marked payoff is deleted on its own and its path remembered. Paths
                        // are checked only after every deletion, so siblings removed in the same
                        // pass no longer count as references.
                        Iterator it = ((ReportManager) repository7.sink).findDeletedPayoffs().iterator();
                        while (it.hasNext()) {
                            PayoffEntry[] payoffs = new PayoffEntry[1];
                            PayoffEntry payoffEntry = (PayoffEntry) it.next();
                            String imageFilePath = payoffEntry.imageFilePath;
                            payoffs[0] = payoffEntry;
                            imagePaths.add(imageFilePath);
                            ((ReportManager) repository7.sink).deletePayoffs(payoffs);
                        }
                        for (String path : (ArrayList<String>) imagePaths) {
                            // A payoff usually shares its file with its entry and the sibling
                            // payoffs (commands 3 and 4), so a file still named is kept.
                            Cursor named = ((RoomDatabase) ((ReportManager) repository7.sink).context).query("SELECT 1 FROM DiscoverEntry WHERE GEN_IMAGE_FILE_PATH = ?1 UNION SELECT 1 FROM PayoffEntry WHERE PAY_IMAGE_FILE_PATH = ?1", new Object[] {path});
                            // moveToFirst is true when at least one row came back, meaning some
                            // entry or payoff still names the path.
                            boolean stillNamed = named.moveToFirst();
                            named.close();
                            if (!stillNamed) {
                                ReportManager.enqueueTask(path);
                            }
                        }
                        break;
                    }
                case 10:
                    {
                        // Restores payoffs marked as deleted.
                        ReportManager repository8 = this.reportManager;
                        Iterator it = ((ReportManager) repository8.sink).findDeletedPayoffs().iterator();
                        while (it.hasNext()) {
                            PayoffEntry[] payoffs = new PayoffEntry[1];
                            PayoffEntry payoffEntry = (PayoffEntry) it.next();
                            // Setting deleteFlag to 0 and saving each payoff reverses whatever
                            // flag value made findDeletedPayoffs return it.
                            payoffEntry.deleteFlag = 0;
                            payoffs[0] = payoffEntry;
                            ((ReportManager) repository8.sink).savePayoff(payoffs);
                        }
                        break;
                    }
                case 11:
                    // Without a listener, the query is skipped entirely.
                    if (cursorListener != null) {
                        DiscoverDao discoverDao = (DiscoverDao) this.reportManager.store;
                        // Payloads of entries whose resolvedFlag is still 0. Command 4 sets the
                        // flag to 1 once an offer is stored, and command 2 creates entries with 0.
                        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT GEN_CPM_PAYLOAD FROM DiscoverEntry WHERE GEN_RESOLVED_FLAG = 0", 0);
                        ((RoomDatabase) discoverDao.discoverDatabase).assertNotMainThread();
                        Cursor query = ((RoomDatabase) discoverDao.discoverDatabase).query(acquire);
                        ArrayList unresolvedPayloads;
                        try {
                            int count = query.getCount();
                            unresolvedPayloads = new ArrayList<>(count);
                            while (query.moveToNext()) {
                                unresolvedPayloads.add(query.isNull(0) ? null : query.getString(0));
                            }
                        } finally {
                            query.close();
                            acquire.release();
                        }
                        CursorListener resultListener = cursorListener;
                        // The listener receives the command number along with the list, so one
                        // listener can tell the results of commands 11 and 12 apart.
                        switch (resultListener.kind) {
                            case 0:
                                resultListener.deliver(command, unresolvedPayloads);
                                break;
                            default:
                                resultListener.deliver(command, unresolvedPayloads);
                                break;
                        }
                    }
                    break;
                case 12:
                    // Like command 11, this branch runs only when a cursor listener was registered
                    // for the intent.
                    if (cursorListener != null) {
                        DiscoverDao discoverDao = (DiscoverDao) this.reportManager.store;
                        // Pairs each payload with the non-empty cover art urls of its payoffs
                        // whose banner flag is still 0. Command 3 sets the flag to 1 once it
                        // stores an image, which drops the pair from this list.
                        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT GEN_CPM_PAYLOAD AS payload, PAY_COVER_ART_URL AS url FROM DiscoverEntry INNER JOIN PayoffEntry ON PAY_PARENT = GEN_id WHERE PAY_COVER_ART_URL IS NOT NULL AND PAY_COVER_ART_URL != '' AND PAY_BANNER_FLAG = 0",
                                0);
                        ((RoomDatabase) discoverDao.discoverDatabase).assertNotMainThread();
                        Cursor query = ((RoomDatabase) discoverDao.discoverDatabase).query(acquire);
                        ArrayList coverArtRefs;
                        try {
                            int count = query.getCount();
                            coverArtRefs = new ArrayList<>(count);
                            while (query.moveToNext()) {
                                String payload = query.isNull(0) ? null : query.getString(0);
                                String url = query.isNull(1) ? null : query.getString(1);
                                coverArtRefs.add(new CoverArtRef(payload, url));
                            }
                        } finally {
                            query.close();
                            acquire.release();
                        }
                        ArrayList arrayList = new ArrayList<>();
                        for (CoverArtRef coverArtRef : (ArrayList<CoverArtRef>) coverArtRefs) {
                            // Each row becomes an ImageSource that holds a Payload built from the
                            // payload string and the cover art url.
                            Payload payload = new Payload(coverArtRef.payload);
                            String url = coverArtRef.url;
                            arrayList.add(new ImageSource(payload, url));
                        }
                        CursorListener resultListener = cursorListener;
                        switch (resultListener.kind) {
                            case 0:
                                resultListener.deliver(command, arrayList);
                                break;
                            default:
                                resultListener.deliver(command, arrayList);
                                break;
                        }
                    }
                    break;
                case 13:
                    {
                        // Deletes image files no longer referenced by any payoff.
                        ReportManager repository9 = this.reportManager;
                        DiscoverDao discoverDao = (DiscoverDao) repository9.store;
                        // The LEFT OUTER JOIN with PAY_IMAGE_FILE_PATH IS NULL keeps entries whose
                        // image path no payoff shares. An entry with a NULL path also qualifies,
                        // because NULL never joins. Example: entry x.jpg with no payoff naming
                        // x.jpg is listed; its file is queued and its path cleared.
                        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT GEN_id, GEN_DATE, GEN_TYPE, GEN_CPM_PAYLOAD, GEN_IMAGE_FILE_PATH, GEN_RESOLVED_FLAG, GEN_PAYOFF_JSON, GEN_CORRELATION_KEY FROM DiscoverEntry LEFT OUTER JOIN PayoffEntry ON GEN_IMAGE_FILE_PATH = PAY_IMAGE_FILE_PATH WHERE PAY_IMAGE_FILE_PATH IS NULL",
                                0);
                        ((RoomDatabase) discoverDao.discoverDatabase).assertNotMainThread();
                        Cursor query = ((RoomDatabase) discoverDao.discoverDatabase).query(acquire);
                        ArrayList orphanEntries;
                        try {
                            int count = query.getCount();
                            orphanEntries = new ArrayList<>(count);
                            while (query.moveToNext()) {
                                String date = query.isNull(1) ? null : query.getString(1);
                                String payload = query.isNull(3) ? null : query.getString(3);
                                String imagePath = query.isNull(4) ? null : query.getString(4);
                                int resolvedFlag = query.getInt(5);
                                String payoffJson = query.isNull(6) ? null : query.getString(6);
                                String correlationKey = query.isNull(7) ? null : query.getString(7);
                                // This constructor takes neither id nor type, so both are set from
                                // their columns afterwards.
                                DiscoverEntry entry = new DiscoverEntry(resolvedFlag, date, payload, imagePath, correlationKey, payoffJson);
                                entry.id = query.getLong(0);
                                entry.type = query.getInt(2);
                                orphanEntries.add(entry);
                            }
                        } finally {
                            query.close();
                            acquire.release();
                        }
                        for (DiscoverEntry entry : (ArrayList<DiscoverEntry>) orphanEntries) {
                            ReportManager.enqueueTask(entry.imagePath);
                            // The path is cleared to an empty string and saved while holding the
                            // repository object's lock.
                            synchronized (repository9) {
                                entry.imagePath = "";
                                ((DiscoverDao) repository9.store).saveEntries(entry);
                            }
                        }
                        FeedbackController feedbackController = (FeedbackController) repository9.executor;
                        // Next, the image path of every TempEntry row is checked against
                        // PayoffEntry, and any path that no payoff names is queued for removal.
                        RoomSQLiteQuery acquire2 = RoomSQLiteQuery.acquire("SELECT * FROM TempEntry", 0);
                        ((RoomDatabase) feedbackController.database).assertNotMainThread();
                        Cursor query2 = ((RoomDatabase) feedbackController.database).query(acquire2);
                        ArrayList tempEntries;
                        try {
                            int columnIndex = Logger.columnIndex(query2, "_id");
                            int columnIndex2 = Logger.columnIndex(query2, "GEN_IMAGE_FILE_PATH");
                            int count = query2.getCount();
                            tempEntries = new ArrayList<>(count);
                            while (query2.moveToNext()) {
                                query2.getLong(columnIndex);
                                String imagePath = query2.isNull(columnIndex2) ? null : query2.getString(columnIndex2);
                                tempEntries.add(new ImageFileRef(imagePath));
                            }
                        } finally {
                            query2.close();
                            acquire2.release();
                        }
                        for (ImageFileRef imageFileRef : (ArrayList<ImageFileRef>) tempEntries) {
                            ReportManager payoffDao = (ReportManager) repository9.sink;
                            String imagePath = imageFileRef.imagePath;
                            // Yields 1 if any payoff names the path and 0 otherwise. A null path
                            // is bound as NULL, which "=" never matches, so it yields 0.
                            RoomSQLiteQuery acquire3 = RoomSQLiteQuery.acquire("SELECT CASE WHEN COUNT(PAY_IMAGE_FILE_PATH) > 0 THEN 1 ELSE 0 END FROM PayoffEntry WHERE PAY_IMAGE_FILE_PATH = ?",
                                    1);
                            if (imagePath == null) {
                                acquire3.bindNull(1);
                            } else {
                                acquire3.bindString(1, imagePath);
                            }
                            ((RoomDatabase) payoffDao.context).assertNotMainThread();
                            Cursor query3 = ((RoomDatabase) payoffDao.context).query(acquire3);
                            int referenced;
                            try {
                                // An empty cursor also counts as unreferenced.
                                referenced = query3.moveToFirst() ? query3.getInt(0) : 0;
                            } finally {
                                query3.close();
                                acquire3.release();
                            }
                            if (referenced < 1) {
                                ReportManager.enqueueTask(imageFileRef.imagePath);
                            }
                        }
                        FeedbackController feedbackController2 = (FeedbackController) repository9.executor;
                        ((RoomDatabase) feedbackController2.database).assertNotMainThread();
                        // clearStatement runs in one transaction only after every TempEntry path
                        // has been checked, so no path is lost before it is examined.
                        SupportSQLiteStatement statement = ((SharedSQLiteStatement) feedbackController2.clearStatement).acquire();
                        ((RoomDatabase) feedbackController2.database).beginTransaction();
                        try {
                            statement.executeUpdateDelete();
                            ((RoomDatabase) feedbackController2.database).setTransactionSuccessful();
                        } finally {
                            ((RoomDatabase) feedbackController2.database).endTransaction();
                            ((SharedSQLiteStatement) feedbackController2.clearStatement).release(statement);
                        }
                        break;
                    }
                case 16:
                    {
                        String targetPayload = intent.getStringExtra("target_payload");
                        ReportManager repository10 = this.reportManager;
                        DiscoverEntry source = ((DiscoverDao) repository10.store).findByPayload(stringExtra);
                        DiscoverEntry target = ((DiscoverDao) repository10.store).findByPayload(targetPayload);
                        if (source != null && target != null) {
                            String imagePath = source.imagePath;
                            // A null source path is saved as an empty string. For example, a
                            // source of p.jpg leaves the target naming p.jpg too, while a null
                            // source leaves the target with "".
                            target.imagePath = imagePath == null ? "" : imagePath;
                            ((DiscoverDao) repository10.store).saveEntries(target);
                        }
                        break;
                    }
                case 17:
                    {
                        // Like command 8 without remove_correlation, except that the entry is
                        // found by correlation key rather than by payload.
                        String correlationKey = intent.getStringExtra("correlation");
                        ReportManager repository11 = this.reportManager;
                        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        DiscoverEntry entry = ((DiscoverDao) repository11.store).findByCorrelationKey(correlationKey);
                        if (entry != null) {
                            entry.date = now;
                            ((DiscoverDao) repository11.store).saveEntries(entry);
                        }
                        break;
                    }
                case 18:
                    {
                        String targetPayload = intent.getStringExtra("target_payload");
                        ReportManager repository12 = this.reportManager;
                        DiscoverEntry source = ((DiscoverDao) repository12.store).findByPayload(stringExtra);
                        DiscoverEntry target = ((DiscoverDao) repository12.store).findByPayload(targetPayload);
                        if (source != null && target != null) {
                            // Only the date string is copied, and only when both entries exist.
                            target.date = source.date;
                            ((DiscoverDao) repository12.store).saveEntries(target);
                        }
                        break;
                    }
                case 19:
                    {
                        String correlationKey = intent.getStringExtra("correlation");
                        ReportManager repository13 = this.reportManager;
                        // The type comes from the given payload, not from the entry found by key,
                        // and it is computed even when no entry matches.
                        int type = ReportManager.classifyPayoff(stringExtra);
                        String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
                        DiscoverEntry entry = ((DiscoverDao) repository13.store).findByCorrelationKey(correlationKey);
                        if (entry != null) {
                            entry.date = now;
                            entry.type = type;
                            ((DiscoverDao) repository13.store).saveEntries(entry);
                        }
                        break;
                    }
                case 21:
                    {
                        // A missing id reads as -1 and is queried like any other id. A missing
                        // flag reads as 0.
                        long longExtra = intent.getLongExtra("id", -1L);
                        int flag = intent.getIntExtra("flag", 0);
                        ReportManager repository14 = this.reportManager;
                        ReportManager payoffDao = (ReportManager) repository14.sink;
                        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM PayoffEntry WHERE _id = ?", 1);
                        acquire.bindLong(1, longExtra);
                        ((RoomDatabase) payoffDao.context).assertNotMainThread();
                        Cursor query = ((RoomDatabase) payoffDao.context).query(acquire);
                        PayoffEntry payoff2;
                        try {
                            int columnIndex = Logger.columnIndex(query, "_id");
                            int columnIndex2 = Logger.columnIndex(query, "PAY_PARENT");
                            int columnIndex3 = Logger.columnIndex(query, "PAY_TITLE");
                            int columnIndex4 = Logger.columnIndex(query, "PAY_SUBTITLE");
                            int columnIndex5 = Logger.columnIndex(query, "PAY_URL");
                            int columnIndex6 = Logger.columnIndex(query, "PAY_COVER_ART_URL");
                            int columnIndex7 = Logger.columnIndex(query, "PAY_IMAGE_FILE_PATH");
                            int columnIndex8 = Logger.columnIndex(query, "PAY_ACTION_TOKEN");
                            int columnIndex9 = Logger.columnIndex(query, "PAY_DELETE_FLAG");
                            int columnIndex10 = Logger.columnIndex(query, "PAY_BANNER_FLAG");
                            int columnIndex11 = Logger.columnIndex(query, "PAY_PRIORITY");
                            // Only the first row is read. An empty result leaves payoff2 null, and
                            // nothing is saved.
                            if (query.moveToFirst()) {
                                long parent = query.getLong(columnIndex2);
                                String title = query.isNull(columnIndex3) ? null : query.getString(columnIndex3);
                                String subtitle = query.isNull(columnIndex4) ? null : query.getString(columnIndex4);
                                String url = query.isNull(columnIndex5) ? null : query.getString(columnIndex5);
                                String coverArtUrl = query.isNull(columnIndex6) ? null : query.getString(columnIndex6);
                                String imageFilePath = query.isNull(columnIndex7) ? null : query.getString(columnIndex7);
                                String actionToken = query.isNull(columnIndex8) ? null : query.getString(columnIndex8);
                                int deleteFlag = query.getInt(columnIndex9);
                                int bannerFlag = query.getInt(columnIndex10);
                                int priority = query.getInt(columnIndex11);
                                payoff2 = new PayoffEntry(parent, title, subtitle, url, coverArtUrl, imageFilePath, actionToken, deleteFlag, bannerFlag, priority);
                                payoff2.id = query.getLong(columnIndex);
                            } else {
                                payoff2 = null;
                            }
                        } finally {
                            query.close();
                            acquire.release();
                        }
                        if (payoff2 != null) {
                            // The whole row is saved back with only deleteFlag changed.
                            payoff2.deleteFlag = flag;
                            ((ReportManager) repository14.sink).savePayoff(payoff2);
                        }
                        break;
                    }
                default:
                    break;
            }
            // Every id extra is cleared after the command, whichever branch ran. Objects
            // registered for an intent are therefore released even when the branch never took
            // them, for example a bitmap sent with a command other than 3. Taking an id again
            // changes nothing.
            takeRegisteredObject(intent, "resolved_content_id");
            takeRegisteredObject(intent, "image_id");
            takeRegisteredObject(intent, "image_list_id");
            takeRegisteredObject(intent, "operation_listener_id");
            takeRegisteredObject(intent, "cursor_listener_id");
        }
    }

    @Override
    public final void onCreate() {
        // reportManager is set here, after the base class setup, and every command branch depends
        // on it.
        super.onCreate();
        reportManager = ReportManager.getInstance();
    }
}
