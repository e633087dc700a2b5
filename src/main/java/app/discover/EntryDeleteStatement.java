package app.discover;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * DiscoverDao's two delete statements: kind 0 empties the table, any other kind deletes the entry
 * of one payload (bound at 1). Payoffs go with their entries through the foreign key.
 */
public final class EntryDeleteStatement extends SharedSQLiteStatement {
    public final int kind;

    public EntryDeleteStatement(RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
    }

    @Override
    public final String createQuery() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM DiscoverEntry";
            default:
                return "DELETE FROM DiscoverEntry WHERE GEN_CPM_PAYLOAD = ?";
        }
    }
}
