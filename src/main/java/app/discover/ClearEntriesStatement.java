/*
 * Gives Room a shared, reusable statement that deletes every row of one table, with the table
 * fixed by kind when the object is built.
 */
package app.discover;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ClearEntriesStatement extends SharedSQLiteStatement {
    public final int kind;
    public final Object owner;

    public ClearEntriesStatement(Object owner, RoomDatabase database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String createQuery() {
        // No WHERE clause and no placeholders, so nothing is bound: kind 0 empties PayoffEntry,
        // and any other value, such as 1, empties TempEntry.
        switch (this.kind) {
            case 0:
                return "DELETE FROM PayoffEntry";
            default:
                return "DELETE FROM TempEntry";
        }
    }
}
