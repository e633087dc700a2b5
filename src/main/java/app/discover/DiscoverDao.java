/*
 * Holds six Object fields whose meaning depends on which constructor ran. Built from a
 * DiscoverDatabase, the fields hold Room statements and adapters, and the DAO methods cast them
 * back to insert, update, delete and look up DiscoverEntry rows; every write runs in a
 * transaction, and the find methods close their cursor and release their query. Built from an int,
 * the fields hold id arrays that getColorForId searches to choose a color state list.
 * buildDeviceState, buildEvent and putMetadata instead expect the fields to hold boxed values
 * assigned directly, and validate them before building a result.
 */
package app.discover;

import F1.E_2;

import H1.M_2;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.ThemeUtils;
import androidx.core.graphics.ColorUtils;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.DiscoverEntry;
import entity.DiscoverPayoffPair;
import entity.PayoffEntry;

import i.N0_2;
import i.g1_2;
import i.o0_2;
import i.w_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.talbemex.corvallis.database.DiscoverDatabase;

import java.util.ArrayList;
import java.util.Map;

public final class DiscoverDao {
    // What each field holds depends on the constructor that built the instance.
    public Object discoverDatabase;
    public Object entryInsertAdapter;
    public Object payoffInsertAdapter;
    public Object payoffUpdateAdapter;
    public Object entryDeleteAdapter;
    public Object deleteStatement;

    /**
     * The Room methods below cast discoverDatabase to RoomDatabase and the other fields to the
     * statement and adapter types, so they need an instance from this constructor: insertEntry
     * uses entryInsertAdapter, saveEntries uses payoffUpdateAdapter and deleteByKey uses
     * deleteStatement.
     */
    public DiscoverDao(DiscoverDatabase database) {
        this.discoverDatabase = database;
        this.entryInsertAdapter = new EntryInsertAdapter(this, database, 0);
        this.payoffInsertAdapter = new PayoffInsertAdapter(database, 0);
        this.payoffUpdateAdapter = new PayoffInsertAdapter(database, 1);
        this.entryDeleteAdapter = new EntryDeleteStatement(database, 0);
        this.deleteStatement = new EntryDeleteStatement(database, 1);
    }

    public DiscoverDao(int variant) {
        // Variants 2 and 3 leave every field unset.
        if (variant != 2 && variant != 3) {
            // Each array is an id set searched with contains(); getColorForId reads only
            // entryInsertAdapter, entryDeleteAdapter and deleteStatement, and any variant other
            // than 2 or 3, including 0 or a negative, fills all six.
            this.discoverDatabase = new int[]{2131230830, 2131230828, 2131230754};
            this.entryInsertAdapter = new int[]{2131230778, 2131230813, 2131230785, 2131230780, 2131230781, 2131230784, 2131230783};
            this.payoffInsertAdapter = new int[]{2131230827, 2131230829, 2131230771, 2131230823, 2131230824, 2131230825, 2131230826};
            this.payoffUpdateAdapter = new int[]{2131230803, 2131230769, 2131230802};
            this.entryDeleteAdapter = new int[]{2131230821, 2131230831};
            this.deleteStatement = new int[]{2131230757, 2131230763, 2131230758, 2131230764};
        }
    }

    /**
     * Linear scan that returns true at the first equal element; an empty array gives false, and a
     * null array throws NullPointerException, which is what getColorForId meets on an instance
     * built with variant 2 or 3.
     */
    public static boolean contains(int[] arr, int id) {
        for (int v : arr) {
            if (v == id) return true;
        }
        return false;
    }

    /**
     * Reads the fields as boxed values: entryInsertAdapter and payoffUpdateAdapter as Integer,
     * payoffInsertAdapter as Boolean, the last two as Long, and discoverDatabase as a Double that
     * is never null-checked. A field holding another type, such as an adapter from the database
     * constructor, fails its cast with ClassCastException before any check runs.
     */
    public final M_2 buildDeviceState() {
        String str1 = (Integer) this.entryInsertAdapter == null ? " batteryVelocity" : "";
        if ((Boolean) this.payoffInsertAdapter == null) {
            str1 = str1.concat(" proximityOn");
        }
        if ((Integer) this.payoffUpdateAdapter == null) {
            str1 = E_2.h(str1, " orientation");
        }
        if ((Long) this.entryDeleteAdapter == null) {
            str1 = E_2.h(str1, " ramUsed");
        }
        if ((Long) this.deleteStatement == null) {
            str1 = E_2.h(str1, " diskUsed");
        }
        // Example: with entryInsertAdapter and payoffInsertAdapter null and the other three set,
        // str1 is " batteryVelocity proximityOn" and the message reads "Missing required
        // properties: batteryVelocity proximityOn".
        if (!str1.isEmpty()) throw new IllegalStateException("Missing required properties:".concat(str1));
        return new M_2((Double) this.discoverDatabase, (Integer) this.entryInsertAdapter, (Boolean) this.payoffInsertAdapter, (Integer) this.payoffUpdateAdapter, (Long) this.entryDeleteAdapter, (Long) this.deleteStatement);
    }

    /**
     * Same check-then-build pattern: discoverDatabase must be a String, payoffInsertAdapter an
     * R0.d_2, the next two Long and deleteStatement a Map; entryInsertAdapter is cast to Integer
     * but never checked, so it may reach the constructor as null.
     */
    public final R0.a_2 buildEvent() {
        String str = (String) this.discoverDatabase == null ? " transportName" : "";
        if ((R0.d_2) this.payoffInsertAdapter == null) {
            str = str.concat(" encodedPayload");
        }
        if ((Long) this.payoffUpdateAdapter == null) {
            str = E_2.h(str, " eventMillis");
        }
        if ((Long) this.entryDeleteAdapter == null) {
            str = E_2.h(str, " uptimeMillis");
        }
        if ((Map) this.deleteStatement == null) {
            str = E_2.h(str, " autoMetadata");
        }
        // Example: with only discoverDatabase null, str is " transportName", no later branch runs,
        // and the message reads "Missing required properties: transportName".
        if (!str.isEmpty()) throw new IllegalStateException("Missing required properties:".concat(str));
        return new R0.a_2((String) this.discoverDatabase, (Integer) this.entryInsertAdapter, (R0.d_2) this.payoffInsertAdapter, (Long) this.payoffUpdateAdapter, (Long) this.entryDeleteAdapter, (Map) this.deleteStatement);
    }

    /**
     * Puts one pair into the map held in deleteStatement, the same map buildEvent passes on as
     * autoMetadata; the field must already hold a Map, a null field throws, and a repeated key
     * replaces the earlier value under the Map.put contract.
     */
    public final void putMetadata(String key, String value) {
        Map<String, String> metadata = (Map<String, String>) this.deleteStatement;
        if (metadata == null) throw new IllegalStateException("Property \"autoMetadata\" has not been set");
        metadata.put(key, value);
    }

    /**
     * Runs the shared statement in deleteStatement with the key bound to placeholder 1; a null key
     * binds SQL NULL rather than being skipped.
     */
    public final void deleteByKey(String gen_correlation_key) {
        ((RoomDatabase) this.discoverDatabase).assertNotMainThread();
        // acquire() hands out the statement Room keeps for reuse, so the release() in the finally
        // below is what returns it for the next call, even when the delete throws.
        final SupportSQLiteStatement statement = ((SharedSQLiteStatement) this.deleteStatement).acquire();
        if (gen_correlation_key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gen_correlation_key);
        }
        ((RoomDatabase) this.discoverDatabase).beginTransaction();
        // The transaction is marked successful only if the delete returns normally. It is ended and
        // the statement released even when the delete throws.
        try {
            statement.executeUpdateDelete();
            ((RoomDatabase) this.discoverDatabase).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.discoverDatabase).endTransaction();
            ((SharedSQLiteStatement) this.deleteStatement).release(statement);
        }
    }

    /**
     * Returns the row id of the inserted row. The transaction calls mirror
     * deleteByKey.
     */
    public final long insertEntry(DiscoverEntry entry) {
        ((RoomDatabase) this.discoverDatabase).assertNotMainThread();
        ((RoomDatabase) this.discoverDatabase).beginTransaction();
        // Assigned only when executeInsert returns; if binding or inserting throws, the exception
        // leaves both try blocks, the statement is released, the transaction ends without being
        // marked successful, and nothing is returned.
        long insertedId;
        try {
            EntryInsertAdapter entity = (EntryInsertAdapter) this.entryInsertAdapter;
            SupportSQLiteStatement stmt = entity.acquire();
            // The inner try releases the shared insert statement before setTransactionSuccessful
            // and before the outer finally ends the transaction.
            try {
                entity.bind(stmt, entry);
                insertedId = stmt.executeInsert();
            } finally {
                entity.release(stmt);
            }
            ((RoomDatabase) this.discoverDatabase).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.discoverDatabase).endTransaction();
        }
        return insertedId;
    }

    /**
     * Passes every given entry to payoffUpdateAdapter inside one transaction, so a failure on any
     * entry leaves the transaction unmarked and rolls back the earlier ones; with no arguments
     * nothing is bound and the empty transaction still commits.
     */
    public final void saveEntries(DiscoverEntry ... entries) {
        ((RoomDatabase) this.discoverDatabase).assertNotMainThread();
        ((RoomDatabase) this.discoverDatabase).beginTransaction();
        try {
            ((EntityDeletionOrUpdateAdapter) this.payoffUpdateAdapter).handleMultiple(entries);
            ((RoomDatabase) this.discoverDatabase).setTransactionSuccessful();
        } finally {
            ((RoomDatabase) this.discoverDatabase).endTransaction();
        }
    }

    /**
     * Returns at most one entry: with several matching rows only the first the cursor yields is
     * read, and with none the result is null. A null argument binds NULL, and because
     * GEN_CPM_PAYLOAD = NULL is never true in SQL, that call returns null.
     */
    public final DiscoverEntry findByPayload(String gen_cpm_payload) {
        // Takes a pooled query with one argument slot; the finally below returns it to the pool.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DiscoverEntry WHERE GEN_CPM_PAYLOAD = ?", 1);
        if (gen_cpm_payload == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gen_cpm_payload);
        }
        ((RoomDatabase) this.discoverDatabase).assertNotMainThread();
        final Cursor query = ((RoomDatabase) this.discoverDatabase).query(statement);
        try {
            // Columns are found by name, so the reads do not depend on the column order of SELECT
            // *; a missing column throws IllegalArgumentException.
            final int column_index2 = CursorUtil.getColumnIndexOrThrow(query, "GEN_id");
            final int column_index3 = CursorUtil.getColumnIndexOrThrow(query, "GEN_DATE");
            final int column_index4 = CursorUtil.getColumnIndexOrThrow(query, "GEN_CPM_PAYLOAD");
            final int column_index5 = CursorUtil.getColumnIndexOrThrow(query, "GEN_TYPE");
            final int column_index6 = CursorUtil.getColumnIndexOrThrow(query, "GEN_IMAGE_FILE_PATH");
            final int column_index7 = CursorUtil.getColumnIndexOrThrow(query, "GEN_RESOLVED_FLAG");
            final int column_index8 = CursorUtil.getColumnIndexOrThrow(query, "GEN_CORRELATION_KEY");
            final int column_index9 = CursorUtil.getColumnIndexOrThrow(query, "GEN_PAYOFF_JSON");
            DiscoverEntry entry = null;
            if (query.moveToFirst()) {
                final String gen_DATE = (query.isNull(column_index3)) ? null : query.getString(column_index3);
                final String gen_CPM_PAYLOAD = (query.isNull(column_index4)) ? null : query.getString(column_index4);
                final String gen_IMAGE_FILE_PATH = (query.isNull(column_index6)) ? null : query.getString(column_index6);
                final int resolvedFlag = query.getInt(column_index7);
                String gen_CORRELATION_KEY = (query.isNull(column_index8)) ? null : query.getString(column_index8);
                String gen_PAYOFF_JSON = (query.isNull(column_index9)) ? null : query.getString(column_index9);
                // The constructor takes six values; id and type are set afterwards from GEN_id and
                // GEN_TYPE.
                final DiscoverEntry discoverEntry = new DiscoverEntry(resolvedFlag, gen_DATE, gen_CPM_PAYLOAD, gen_IMAGE_FILE_PATH, gen_CORRELATION_KEY, gen_PAYOFF_JSON);
                discoverEntry.id = query.getLong(column_index2);
                discoverEntry.type = query.getInt(column_index5);
                entry = discoverEntry;
            }
            return entry;
        } finally {
            // Runs whether or not reading throws, so each call closes its cursor and hands its
            // query back.
            query.close();
            statement.release();
        }
    }

    /**
     * Same lookup as findByPayload but keyed on GEN_CORRELATION_KEY, with the same first-row,
     * null-when-no-match and null-argument behavior.
     */
    public final DiscoverEntry findByCorrelationKey(String gen_correlation_key) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DiscoverEntry WHERE GEN_CORRELATION_KEY = ?", 1);
        if (gen_correlation_key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gen_correlation_key);
        }
        ((RoomDatabase) this.discoverDatabase).assertNotMainThread();
        Cursor query = ((RoomDatabase) this.discoverDatabase).query(statement);
        try {
            int column_index2 = CursorUtil.getColumnIndexOrThrow(query, "GEN_id");
            int column_index3 = CursorUtil.getColumnIndexOrThrow(query, "GEN_DATE");
            int column_index4 = CursorUtil.getColumnIndexOrThrow(query, "GEN_CPM_PAYLOAD");
            int column_index5 = CursorUtil.getColumnIndexOrThrow(query, "GEN_TYPE");
            int column_index6 = CursorUtil.getColumnIndexOrThrow(query, "GEN_IMAGE_FILE_PATH");
            int column_index7 = CursorUtil.getColumnIndexOrThrow(query, "GEN_RESOLVED_FLAG");
            int column_index8 = CursorUtil.getColumnIndexOrThrow(query, "GEN_CORRELATION_KEY");
            int column_index9 = CursorUtil.getColumnIndexOrThrow(query, "GEN_PAYOFF_JSON");
            DiscoverEntry entry = null;
            if (query.moveToFirst()) {
                String payoffJson = null;
                String date = query.isNull(column_index3) ? null : query.getString(column_index3);
                String payload = query.isNull(column_index4) ? null : query.getString(column_index4);
                String imagePath = query.isNull(column_index6) ? null : query.getString(column_index6);
                int resolvedFlag = query.getInt(column_index7);
                String correlationKey = query.isNull(column_index8) ? null : query.getString(column_index8);
                // payoffJson starts null and is read only when the column is not NULL, which gives
                // the same result as the conditional reads above it.
                if (!query.isNull(column_index9)) payoffJson = query.getString(column_index9);
                DiscoverEntry discoverEntry = new DiscoverEntry(resolvedFlag, date, payload, imagePath, correlationKey, payoffJson);
                discoverEntry.id = query.getLong(column_index2);
                discoverEntry.type = query.getInt(column_index5);
                entry = discoverEntry;
            }
            return entry;
        } finally {
            query.close();
            statement.release();
        }
    }

    /**
     * Returns one pair per joined row: an entry with three payoff rows gives three pairs, each
     * with its own DiscoverEntry built from the same columns, and an entry with no payoffs gives
     * none, since INNER JOIN drops it.
     */
    public final ArrayList findWithPayoffsByPayload(String gen_cpm_payload) {
        // The ON condition is repeated in WHERE, so the payload test is the only extra filter; _id
        // in the result is PayoffEntry's id column, as PayoffEntryDeleteOrUpdateAdapter's queries
        // show.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM DiscoverEntry INNER JOIN PayoffEntry ON PAY_PARENT = GEN_id WHERE GEN_CPM_PAYLOAD = ? AND DiscoverEntry.GEN_id = PayoffEntry.PAY_PARENT", 1);
        if (gen_cpm_payload == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, gen_cpm_payload);
        }
        ((RoomDatabase) this.discoverDatabase).assertNotMainThread();
        try {
            // readPairs closes the cursor but leaves the query alone, so this method releases it
            // once reading ends or throws.
            return readPairs(statement);
        } finally {
            statement.release();
        }
    }

    /**
     * Runs a query over DiscoverEntry joined with PayoffEntry and reads one pair per row. The
     * statement is not released, so the history LiveData (PairsQuery) can run it again on each change.
     */
    public final ArrayList readPairs(RoomSQLiteQuery statement) {
        // Unlike the find methods, this does not check the thread itself; findWithPayoffsByPayload
        // asserts it before calling.
        Cursor query = ((RoomDatabase) this.discoverDatabase).query(statement);
        try {
            int column_index2 = CursorUtil.getColumnIndexOrThrow(query, "GEN_id");
            int column_index3 = CursorUtil.getColumnIndexOrThrow(query, "GEN_DATE");
            int column_index4 = CursorUtil.getColumnIndexOrThrow(query, "GEN_CPM_PAYLOAD");
            int column_index5 = CursorUtil.getColumnIndexOrThrow(query, "GEN_TYPE");
            int column_index6 = CursorUtil.getColumnIndexOrThrow(query, "GEN_IMAGE_FILE_PATH");
            int column_index7 = CursorUtil.getColumnIndexOrThrow(query, "GEN_RESOLVED_FLAG");
            int column_index8 = CursorUtil.getColumnIndexOrThrow(query, "GEN_CORRELATION_KEY");
            int column_index9 = CursorUtil.getColumnIndexOrThrow(query, "GEN_PAYOFF_JSON");
            int column_index10 = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int column_index11 = CursorUtil.getColumnIndexOrThrow(query, "PAY_PARENT");
            int column_index12 = CursorUtil.getColumnIndexOrThrow(query, "PAY_TITLE");
            int column_index13 = CursorUtil.getColumnIndexOrThrow(query, "PAY_SUBTITLE");
            int column_index14 = CursorUtil.getColumnIndexOrThrow(query, "PAY_URL");
            int column_index15 = CursorUtil.getColumnIndexOrThrow(query, "PAY_COVER_ART_URL");
            int column_index16 = CursorUtil.getColumnIndexOrThrow(query, "PAY_IMAGE_FILE_PATH");
            int column_index17 = CursorUtil.getColumnIndexOrThrow(query, "PAY_ACTION_TOKEN");
            int column_index18 = CursorUtil.getColumnIndexOrThrow(query, "PAY_DELETE_FLAG");
            int column_index19 = CursorUtil.getColumnIndexOrThrow(query, "PAY_BANNER_FLAG");
            int column_index20 = CursorUtil.getColumnIndexOrThrow(query, "PAY_PRIORITY");
            // getCount sizes the list to the row count, and moveToNext starts from before the
            // first row, so each row is read once.
            ArrayList arrayList = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                DiscoverEntry entry = null;
                // An entry is built unless all eight GEN_ columns are NULL, in which case
                // pair.entry stays null; one non-NULL column, for example only GEN_DATE, is enough
                // to build it.
                if (!query.isNull(column_index2) || !query.isNull(column_index3) || !query.isNull(column_index4) || !query.isNull(column_index5) || !query.isNull(column_index6) || !query.isNull(column_index7) || !query.isNull(column_index8) || !query.isNull(column_index9)) {
                    entry = new DiscoverEntry(
                        query.getInt(column_index7),
                        query.isNull(column_index3) ? null : query.getString(column_index3),
                        query.isNull(column_index4) ? null : query.getString(column_index4),
                        query.isNull(column_index6) ? null : query.getString(column_index6),
                        query.isNull(column_index8) ? null : query.getString(column_index8),
                        query.isNull(column_index9) ? null : query.getString(column_index9)
                    );
                    entry.id = query.getLong(column_index2);
                    entry.type = query.getInt(column_index5);
                }
                PayoffEntry details = null;
                // Same rule for the eleven payoff columns; pair.payoff stays null when all of
                // them are NULL.
                if (!query.isNull(column_index10) || !query.isNull(column_index11) || !query.isNull(column_index12) || !query.isNull(column_index13) || !query.isNull(column_index14) || !query.isNull(column_index15) || !query.isNull(column_index16) || !query.isNull(column_index17) || !query.isNull(column_index18) || !query.isNull(column_index19) || !query.isNull(column_index20)) {
                    // Read as a long; on every row it equals entry.id because the join requires
                    // PAY_PARENT = GEN_id.
                    long parent = query.getLong(column_index11);
                    String title = query.isNull(column_index12) ? null : query.getString(column_index12);
                    String subtitle = query.isNull(column_index13) ? null : query.getString(column_index13);
                    String url = null;
                    if (!query.isNull(column_index14)) {
                        url = query.getString(column_index14);
                    }
                    String coverArtUrl = query.isNull(column_index15) ? null : query.getString(column_index15);
                    String imageFilePath = null;
                    if (!query.isNull(column_index16)) {
                        imageFilePath = query.getString(column_index16);
                    }
                    String actionToken = query.isNull(column_index17) ? null : query.getString(column_index17);
                    int deleteFlag = query.getInt(column_index18);
                    int bannerFlag = query.getInt(column_index19);
                    int priority = query.getInt(column_index20);
                    PayoffEntry payoff = new PayoffEntry(parent, title, subtitle, url, coverArtUrl, imageFilePath, actionToken, deleteFlag, bannerFlag, priority);
                    // id is not a constructor argument, so it is set from _id after construction.
                    payoff.id = query.getLong(column_index10);
                    details = payoff;
                }

                // A pair is added for every row, even when both halves are null.
                DiscoverPayoffPair pair = new DiscoverPayoffPair();
                pair.entry = entry;
                pair.payoff = details;
                arrayList.add(pair);
            }
            return arrayList;
        } finally {
            query.close();
        }
    }

    /**
     * ColorStateList uses the first state set that matches, so disabled wins over pressed and
     * focused, and EMPTY_STATE_SET, listed last, matches every other state with the base color.
     * Pressed and focused show the theme color composited over the base; with color 0, which is
     * fully transparent, the composite equals the theme color, so the default is transparent and
     * only press and focus show a color.
     */
    public static ColorStateList createColorStateList(Context context, int color) {
        int resolveAttrColor = ThemeUtils.getThemeAttrColor(context, 2130968806);
        int resolveAttr = ThemeUtils.getDisabledThemeAttrColor(context, 2130968803);
        return new ColorStateList(
            new int[][]{g1_2.DISABLED_STATE_SET, g1_2.PRESSED_STATE_SET, g1_2.FOCUSED_STATE_SET, g1_2.EMPTY_STATE_SET},
            new int[]{resolveAttr, ColorUtils.compositeColors(resolveAttrColor, color), ColorUtils.compositeColors(resolveAttrColor, color), color}
        );
    }

    /**
     * layoutResId is read as a dimension giving the square side in pixels, and each source is used
     * as it is only when it is a BitmapDrawable of exactly that size; otherwise it is drawn into a
     * new side-by-side ARGB_8888 bitmap. Example: with a 16 px side, a 16x16 BitmapDrawable is
     * reused, while a 24x24 one or a non-bitmap drawable is redrawn at 16x16.
     */
    public static LayerDrawable createProgressDrawable(N0_2 drawableCache, Context context, int layoutResId) {
        int dimensionPixelSize = context.getResources().getDimensionPixelSize(layoutResId);
        Drawable drawable = drawableCache.e(context, 2131230817);
        Drawable drawable2 = drawableCache.e(context, 2131230818);
        BitmapDrawable bitmapDrawable;
        BitmapDrawable bitmapDrawable2;
        // A null drawable fails the instanceof test and then throws NullPointerException at
        // setBounds.
        if (!(drawable instanceof BitmapDrawable) || drawable.getIntrinsicWidth() != dimensionPixelSize || drawable.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap createBitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(createBitmap);
            // setBounds changes the drawable returned by drawableCache.e itself, so it keeps these
            // bounds after the call.
            drawable.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            drawable.draw(canvas);
            // Two BitmapDrawables over one bitmap, so the REPEAT tiling set below applies only to
            // the progress layer while the background layer keeps the default tiling.
            BitmapDrawable bitmapDrawable3 = new BitmapDrawable(createBitmap);
            BitmapDrawable bitmapDrawable4 = new BitmapDrawable(createBitmap);
            bitmapDrawable = bitmapDrawable3;
            bitmapDrawable2 = bitmapDrawable4;
        } else {
            bitmapDrawable = (BitmapDrawable) drawable;
            // Wrapping the same bitmap in a new BitmapDrawable keeps setTileModeX from changing
            // the drawable that came from drawableCache.
            bitmapDrawable2 = new BitmapDrawable(bitmapDrawable.getBitmap());
        }
        bitmapDrawable2.setTileModeX(Shader.TileMode.REPEAT);
        BitmapDrawable bitmapDrawable5;
        if (!(drawable2 instanceof BitmapDrawable) || drawable2.getIntrinsicWidth() != dimensionPixelSize || drawable2.getIntrinsicHeight() != dimensionPixelSize) {
            Bitmap createBitmap2 = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
            Canvas canvas2 = new Canvas(createBitmap2);
            drawable2.setBounds(0, 0, dimensionPixelSize, dimensionPixelSize);
            drawable2.draw(canvas2);
            bitmapDrawable5 = new BitmapDrawable(createBitmap2);
        } else {
            bitmapDrawable5 = (BitmapDrawable) drawable2;
        }
        // Index 0 is the background, 1 the secondary progress from drawable2 and 2 the tiled
        // progress layer; the setId calls tag them so a progress view can find each layer by id.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bitmapDrawable, bitmapDrawable5, bitmapDrawable2});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    /**
     * A null defaultMode falls back to w_2.DEFAULT_MODE.
     */
    public static void tintDrawable(Drawable drawable, int colorId, PorterDuff.Mode defaultMode) {
        // Read only so that o0_2 is initialized before the drawable is touched.
        int[] stateSet = o0_2.CHECKED_STATE_SET;
        // mutate() gives this drawable its own state, so the color filter set below does not
        // spread to other drawables loaded from the same resource.
        Drawable mutated = drawable.mutate();
        if (defaultMode == null) {
            defaultMode = w_2.DEFAULT_MODE;
        }
        PorterDuff.Mode mode = w_2.DEFAULT_MODE;
        PorterDuffColorFilter filter;
        // The filter lookup runs while holding the w_2 class lock, so calls that take the same
        // lock reach N0_2.g one at a time.
        synchronized (w_2.class) {
            filter = N0_2.g(colorId, defaultMode);
        }
        mutated.setColorFilter(filter);
    }

    /**
     * Returns null for an id it does not know. Explicit ids are tested first and the first match
     * wins; an id that reaches the array tests needs an instance from the int constructor with a
     * variant other than 2 or 3, because variant 2 or 3 leaves the arrays null and contains
     * throws, and an instance from the database constructor fails the int[] cast.
     */
    public final ColorStateList getColorForId(Context context, int resId) {
        if (resId == 2131230774) {
            return AppCompatResources.getColorStateList(context, 2131099669);
        }
        if (resId == 2131230820) {
            return AppCompatResources.getColorStateList(context, 2131099672);
        }
        if (resId == 2131230819) {
            // Three states in priority order: disabled, then checked, then the default.
            int[][] states = new int[3][];
            int[] colors = new int[3];
            ColorStateList colorStateList = ThemeUtils.getThemeAttrColorStateList(context, 2130968838);
            // When the theme attribute has no color list, or a list with only one color, the
            // disabled and default colors are resolved separately from the same attribute.
            if (colorStateList == null || !colorStateList.isStateful()) {
                states[0] = g1_2.DISABLED_STATE_SET;
                colors[0] = ThemeUtils.getDisabledThemeAttrColor(context, 2130968838);
                states[1] = g1_2.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968805);
                colors[2] = ThemeUtils.getThemeAttrColor(context, 2130968838);
                states[2] = g1_2.EMPTY_STATE_SET;
            } else {
                // Stateful case: the disabled color comes from the theme list's own disabled
                // entry, or 0 if it has none, and the default from its default color; only the
                // checked color comes from another attribute.
                states[0] = g1_2.DISABLED_STATE_SET;
                colors[0] = colorStateList.getColorForState(states[0], 0);
                states[1] = g1_2.CHECKED_STATE_SET;
                colors[1] = ThemeUtils.getThemeAttrColor(context, 2130968805);
                states[2] = g1_2.EMPTY_STATE_SET;
                colors[2] = colorStateList.getDefaultColor();
            }
            return new ColorStateList(states, colors);
        }
        if (resId == 2131230762) {
            return createColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130968803));
        }
        if (resId == 2131230756) {
            // Base color 0 gives a transparent default with the theme color on press and focus.
            return createColorStateList(context, 0);
        }
        if (resId == 2131230761) {
            return createColorStateList(context, ThemeUtils.getThemeAttrColor(context, 2130968801));
        }
        if (resId == 2131230815 || resId == 2131230816) {
            return AppCompatResources.getColorStateList(context, 2131099671);
        }
        // The arrays are tested in this order, so an id found in more than one array gets the
        // first array's color.
        if (contains((int[]) this.entryInsertAdapter, resId)) {
            return ThemeUtils.getThemeAttrColorStateList(context, 2130968807);
        }
        if (contains((int[]) this.entryDeleteAdapter, resId)) {
            return AppCompatResources.getColorStateList(context, 2131099668);
        }
        if (contains((int[]) this.deleteStatement, resId)) {
            return AppCompatResources.getColorStateList(context, 2131099667);
        }
        if (resId == 2131230812) {
            return AppCompatResources.getColorStateList(context, 2131099670);
        }
        return null;
    }
}
