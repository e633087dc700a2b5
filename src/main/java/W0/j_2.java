package W0;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** DataTransport SQLiteEventStore: d the clock, f the store config (d the clean-up age). */
public abstract class j_2 implements c_2 {
    public Object d;
    public Config f;

    public abstract SQLiteDatabase b();

    /** Applies the function to the cursor and closes it. */
    public static Object W(Cursor cursor, f_2 function) {
        try {
            return function.a(cursor);
        } finally {
            cursor.close();
        }
    }

    /** EventStoreConfig. */
    public static final class Config {
        public long d;
    }
}
