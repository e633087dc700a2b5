package app.discover;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The work behind a LiveData of the history database. Kind 0 (ReportManager.queryByDate): runs the
 * bound join of entries and payoffs and gives its pairs; Room calls it again whenever the tables
 * change.
 */
public final class PairsQuery implements Callable<ArrayList> {
    public final int kind;
    public final DiscoverDao dao;
    public final RoomSQLiteQuery statement;

    public PairsQuery(int kind, DiscoverDao dao, RoomSQLiteQuery statement) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final ArrayList call() {
        return this.dao.readPairs(this.statement);
    }

    // The statement is kept for every rerun and goes back to Room's pool with this object.
    @Override
    protected final void finalize() {
        this.statement.release();
    }
}
