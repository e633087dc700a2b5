/*
 * Lets Room delete or update PayoffEntry rows by primary key, with kind fixed at construction
 * choosing both the SQL text and how an entry's fields are bound. Room calls createQuery for the
 * statement and bind for each entity, and both paths end in bindPayoff, which must bind exactly
 * the placeholders the chosen query declares.
 */
package app.discover;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.PayoffEntry;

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
                // UPDATE OR ABORT makes a constraint conflict stop this statement with an error
                // and undo its change; its twelve placeholders are the eleven SET columns followed
                // by the id in WHERE.
                return "UPDATE OR ABORT `PayoffEntry` SET `_id` = ?,`PAY_PARENT` = ?,`PAY_TITLE` = ?,`PAY_SUBTITLE` = ?,`PAY_URL` = ?,`PAY_COVER_ART_URL` = ?,`PAY_IMAGE_FILE_PATH` = ?,`PAY_ACTION_TOKEN` = ?,`PAY_DELETE_FLAG` = ?,`PAY_BANNER_FLAG` = ?,`PAY_PRIORITY` = ? WHERE `_id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement sqlStatement, Object obj) {
        // Both cases forward to bindPayoff, which switches on kind again to choose the bindings.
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
                // The id is bound twice, at 1 in SET and at 12 in WHERE, so the row is found by
                // its current id and keeps it: an entry with id 7 binds 7 at both positions.
                sqlStatement.bindLong(1, payoffEntry.id);
                sqlStatement.bindLong(2, payoffEntry.parent);
                String title = payoffEntry.title;
                // Nullable strings bind SQL NULL instead of being skipped, which keeps positions 3
                // to 8 in line with the query.
                if (title == null) {
                    sqlStatement.bindNull(3);
                } else {
                    sqlStatement.bindString(3, title);
                }
                String subtitle = payoffEntry.subtitle;
                if (subtitle == null) {
                    sqlStatement.bindNull(4);
                } else {
                    sqlStatement.bindString(4, subtitle);
                }
                String url = payoffEntry.url;
                if (url == null) {
                    sqlStatement.bindNull(5);
                } else {
                    sqlStatement.bindString(5, url);
                }
                String coverArtUrl = payoffEntry.coverArtUrl;
                if (coverArtUrl == null) {
                    sqlStatement.bindNull(6);
                } else {
                    sqlStatement.bindString(6, coverArtUrl);
                }
                String imageFilePath = payoffEntry.imageFilePath;
                if (imageFilePath == null) {
                    sqlStatement.bindNull(7);
                } else {
                    sqlStatement.bindString(7, imageFilePath);
                }
                String actionToken = payoffEntry.actionToken;
                if (actionToken == null) {
                    sqlStatement.bindNull(8);
                } else {
                    sqlStatement.bindString(8, actionToken);
                }
                // The int flags and the priority are widened to long for bindLong.
                sqlStatement.bindLong(9, payoffEntry.deleteFlag);
                sqlStatement.bindLong(10, payoffEntry.bannerFlag);
                sqlStatement.bindLong(11, payoffEntry.priority);
                sqlStatement.bindLong(12, payoffEntry.id);
                return;
        }
    }
}
