package cursor;

import android.database.Cursor;

/** AndroidX CursorAdapter state that CursorObserver and SuggestionFilter reach. */
public abstract class CursorHolder {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean dataValid;
}
