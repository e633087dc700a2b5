/*
 * Room adapter for DiscoverEntry rows found by id. kind picks both the SQL in createQuery and the
 * binding in bind, so the two switches must stay in step.
 */
package app.discover;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import entity.DiscoverEntry;

/**
 * Deletes (kind 0) or updates (any other kind) DiscoverEntry rows by id for DiscoverDao.
 * Deleting an entry deletes its payoffs through the foreign key.
 */
public final class PayoffInsertAdapter extends EntityDeletionOrUpdateAdapter {
    public final int kind;

    public PayoffInsertAdapter(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM `DiscoverEntry` WHERE `GEN_id` = ?";
            default:
                return "UPDATE OR ABORT `DiscoverEntry` SET `GEN_id` = ?,`GEN_DATE` = ?,`GEN_TYPE` = ?,`GEN_CPM_PAYLOAD` = ?,`GEN_IMAGE_FILE_PATH` = ?,`GEN_RESOLVED_FLAG` = ?,`GEN_CORRELATION_KEY` = ?,`GEN_PAYOFF_JSON` = ? WHERE `GEN_id` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        DiscoverEntry entry = (DiscoverEntry) obj;
        switch (this.kind) {
            case 0:
                // The delete has a single placeholder, the row's id.
                statement.bindLong(1, entry.id);
                return;
            default:
                // The update's SET list takes placeholders 1 to 8 from the insert binding. Its
                // WHERE placeholder is the ninth, so the id is bound twice: once to find the row
                // and once to write it back.
                EntryInsertAdapter.bindEntry(statement, entry);
                statement.bindLong(9, entry.id);
                return;
        }
    }
}
