package app.history;

import model.DiscoverPayoffPair;

/**
 * Implementations receive the history item a user action targets.
 */
public interface HistoryActionCallback {
  void onDeleteRequested(DiscoverPayoffPair pair);

  void onNameChanged(DiscoverPayoffPair pair);
}
