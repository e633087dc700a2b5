/*
 * Room prepares the INSERT from createQuery, then calls bind once for each PayoffEntry to fill the
 * eleven placeholders in column order. The text columns go through EntryInsertAdapter.bindText.
 */
package discover;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.discover.EntryInsertAdapter;

import entity.PayoffEntry;

/**
 * Inserts PayoffEntry rows for the payoff DAO (ReportManager). An id of 0 is bound as NULL
 * (nullif), so SQLite assigns the next one.
 */
public final class ReportFactory extends EntityInsertionAdapter {
    public final int kind;
    public final Object owner;

    public ReportFactory(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        // With OR ABORT, a conflict such as a duplicate _id makes the statement fail instead of
        // replacing the stored row.
        return "INSERT OR ABORT INTO `PayoffEntry` (`_id`,`PAY_PARENT`,`PAY_TITLE`,`PAY_SUBTITLE`,`PAY_URL`,`PAY_COVER_ART_URL`,`PAY_IMAGE_FILE_PATH`,`PAY_ACTION_TOKEN`,`PAY_DELETE_FLAG`,`PAY_BANNER_FLAG`,`PAY_PRIORITY`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        // Anything other than a PayoffEntry fails here with ClassCastException.
        PayoffEntry payoff = (PayoffEntry) obj;
        // This is the nullif placeholder. A fresh PayoffEntry with id 0 is stored under the next
        // rowid, while an id of 7 is inserted as 7.
        statement.bindLong(1, payoff.id);
        statement.bindLong(2, payoff.parent);
        EntryInsertAdapter.bindText(statement, 3, payoff.title);
        EntryInsertAdapter.bindText(statement, 4, payoff.subtitle);
        EntryInsertAdapter.bindText(statement, 5, payoff.url);
        EntryInsertAdapter.bindText(statement, 6, payoff.coverArtUrl);
        EntryInsertAdapter.bindText(statement, 7, payoff.imageFilePath);
        EntryInsertAdapter.bindText(statement, 8, payoff.actionToken);
        // The int flags and the priority are widened to long to fit bindLong.
        statement.bindLong(9, payoff.deleteFlag);
        statement.bindLong(10, payoff.bannerFlag);
        statement.bindLong(11, payoff.priority);
    }
}
