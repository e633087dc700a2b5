package cursor;

/** AndroidX CursorFilter.CursorFilterClient: the adapter a SuggestionFilter serves. */
public interface CursorFilterClient {
}
