package app.history;

/**
 * The one row the history list shows when nothing has been read yet; the adapter gives it the
 * fragment_history_item layout.
 */
public final class EmptyHistoryItem {
}
