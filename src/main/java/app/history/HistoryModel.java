package app.history;

import androidx.lifecycle.MutableLiveData;

/**
 * A history list fed by ComponentDispatcher's observer role: entries gets each query result, or
 * the placeholder alone when the result is null or empty.
 */
public final class HistoryModel {
    public static final EmptyHistoryItem placeholder = new EmptyHistoryItem();
    public final MutableLiveData entries = new MutableLiveData();
}
