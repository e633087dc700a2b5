package app.discover;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.DiscoverEntry;

/**
 * Inserts DiscoverEntry rows for DiscoverDao. An id of 0 is bound as NULL (nullif), so SQLite
 * assigns the next one.
 */
public final class EntryInsertAdapter extends EntityInsertionAdapter {
    public final int kind;
    public final Object owner;

    public EntryInsertAdapter(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        return "INSERT OR ABORT INTO `DiscoverEntry` (`GEN_id`,`GEN_DATE`,`GEN_TYPE`,`GEN_CPM_PAYLOAD`,`GEN_IMAGE_FILE_PATH`,`GEN_RESOLVED_FLAG`,`GEN_CORRELATION_KEY`,`GEN_PAYOFF_JSON`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        bindEntry(statement, (DiscoverEntry) obj);
    }

    /** Binds the eight columns at 1 to 8 in table order; the update binds the id again at 9. */
    public static void bindEntry(SupportSQLiteStatement statement, DiscoverEntry entry) {
        statement.bindLong(1, entry.id);
        bindText(statement, 2, entry.date);
        statement.bindLong(3, entry.type);
        bindText(statement, 4, entry.payload);
        bindText(statement, 5, entry.imagePath);
        statement.bindLong(6, entry.resolvedFlag);
        bindText(statement, 7, entry.correlationKey);
        bindText(statement, 8, entry.payoffJson);
    }

    public static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }
}
