package app.discover;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.PayoffEntry;

/**
 * One adapter class serves two statements; kind chooses both the SQL and the binding.
 */
public final class PayoffEntryDeleteOrUpdateAdapter extends EntityDeletionOrUpdateAdapter {
    // 0 selects the delete statement, any other value the update statement.
    public final int kind;

    public PayoffEntryDeleteOrUpdateAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `PayoffEntry` WHERE `_id` = ?";
            default:
                return "UPDATE OR ABORT `PayoffEntry` SET `_id` = ?,`PAY_PARENT` = ?,`PAY_TITLE` = ?,`PAY_SUBTITLE` = ?,`PAY_URL` = ?,`PAY_COVER_ART_URL` = ?,`PAY_IMAGE_FILE_PATH` = ?,`PAY_ACTION_TOKEN` = ?,`PAY_DELETE_FLAG` = ?,`PAY_BANNER_FLAG` = ?,`PAY_PRIORITY` = ? WHERE `_id` = ?";
        }
    }

    /**
     * Both branches call bindPayoff, which switches on kind again.
     */
    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object obj) {
        switch (this.kind) {
            case 0:
                bindPayoff(sqlStatement, (PayoffEntry) obj);
                return;
            default:
                bindPayoff(sqlStatement, (PayoffEntry) obj);
                return;
        }
    }

    /**
     * Bind positions must follow the placeholder order in createQuery(). Delete binds only the id at 1.
     */
    public final void bindPayoff(SupportSQLiteStatement sqlStatement, PayoffEntry payoffEntry) {
        switch (this.kind) {
            case 0:
                sqlStatement.bindLong(1, payoffEntry.id);
                return;
            default:
                // Update binds the eleven SET columns at 1 to 11, then the id again at 12 for the
                // WHERE clause. A null string is bound as SQL NULL.
                sqlStatement.bindLong(1, payoffEntry.id);
                sqlStatement.bindLong(2, payoffEntry.parent);
                String str = payoffEntry.title;
                if (str == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, str);
                }
                String str2 = payoffEntry.subtitle;
                if (str2 == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, str2);
                }
                String str3 = payoffEntry.url;
                if (str3 == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, str3);
                }
                String str4 = payoffEntry.coverArtUrl;
                if (str4 == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, str4);
                }
                String str5 = payoffEntry.imageFilePath;
                if (str5 == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, str5);
                }
                String str6 = payoffEntry.actionToken;
                if (str6 == null) {
                    sqlStatement.bindNull(8);
                } else {
                    sqlStatement.bindString(8, str6);
                }
                sqlStatement.bindLong(9, payoffEntry.deleteFlag);
                sqlStatement.bindLong(10, payoffEntry.bannerFlag);
                sqlStatement.bindLong(11, payoffEntry.priority);
                sqlStatement.bindLong(12, payoffEntry.id);
                return;
        }
    }
}
