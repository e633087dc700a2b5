package W0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** DataTransport SQLiteEventStore: the clock and the store config (its event clean-up age). */
public abstract class j_2 implements c_2 {
    public Object clock;
    public Config config;

    public abstract SQLiteDatabase getDb();

    /** Applies the function to the cursor and closes it. */
    public static Object W(Cursor cursor, f_2 function) {
        try {
            return function.apply(cursor);
        } finally {
            cursor.close();
        }
    }

    /** EventStoreConfig. */
    public static final class Config {
        public long eventCleanUpAge;
    }
}
