package app.discover;

import Z.B_2;
import Z.I_2;

/**
 * Neither statement has a WHERE clause, so each one deletes every row in its table.
 */
public final class ClearEntriesStatement extends I_2 {
    public final int kind;
    public final Object owner;

    public ClearEntriesStatement(Object owner, B_2 database, int kind) {
        super(database);
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final String b() {
        switch (this.kind) {
            case 0:
                return "DELETE FROM PayoffEntry";
            default:
                return "DELETE FROM TempEntry";
        }
    }
}
