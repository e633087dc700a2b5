package widget;

import android.app.SearchableInfo;
import android.database.Cursor;
import android.view.View;

import cursor.CursorFilterClient;
import cursor.CursorHolder;

/** AppCompat SearchView's SuggestionsAdapter, with the members SuggestionFilter calls. */
public abstract class SuggestionsAdapter extends CursorHolder implements CursorFilterClient {
    public View searchView;
    public SearchableInfo searchable;

    public abstract CharSequence convertToString(Cursor cursor);

    /** The search manager's suggestions for query, or null. */
    public abstract Cursor getSuggestions(SearchableInfo searchable, String query);

    public abstract void changeCursor(Cursor cursor);
}
