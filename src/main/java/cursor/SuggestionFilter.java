/*
 * Runs search-suggestion queries for a SuggestionsAdapter through Android's Filter.
 * performFiltering queries on the filter's worker thread and packs the cursor into FilterResults,
 * and publishResults hands it to the adapter on the UI thread. The adapter field must be set first
 * and must be both a SuggestionsAdapter and a CursorHolder, because both methods cast it.
 */
package cursor;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import widget.SuggestionsAdapter;

public final class SuggestionFilter extends Filter {

    public CursorFilterClient adapter;

    public SuggestionFilter() {
    }

    @Override
    public CharSequence convertResultToString(Object result) {
        Cursor cursor = (Cursor)result;
        return ((SuggestionsAdapter)this.adapter).convertToString(cursor);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        SuggestionsAdapter sugAdapter = (SuggestionsAdapter)this.adapter;
        String query;
        if (constraint == null) {
            query = "";
        } else {
            query = constraint.toString();
        }

        Cursor cursor;
        View v = sugAdapter.searchView;
        // A hidden search view or window skips the query and yields empty results.
        if (v.getVisibility() != View.VISIBLE || v.getWindowVisibility() != View.VISIBLE) {
            cursor = null;
        } else {
            try {
                Cursor result = sugAdapter.getSuggestions(sugAdapter.searchable, query);
                cursor = result;
                if (result == null) {
                    cursor = null;
                } else {
                    // Calling getCount inside the try means a RuntimeException it throws is logged
                    // and treated like a failed query.
                    result.getCount();
                }
            } catch (RuntimeException runtimeException) {
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", runtimeException);
                cursor = null;
            }
        }

        FilterResults filterResults = new FilterResults();
        if (cursor != null) {
            filterResults.count = cursor.getCount();
            filterResults.values = cursor;
        } else {
            filterResults.count = 0;
            filterResults.values = null;
        }

        return filterResults;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        CursorFilterClient client = this.adapter;
        Cursor current = ((CursorHolder)client).cursor;
        Object values = results.values;
        // A null result, or the cursor the adapter already holds, leaves the adapter unchanged.
        if (values != null && values != current) {
            ((SuggestionsAdapter)client).changeCursor((Cursor)values);
        }
    }
}
