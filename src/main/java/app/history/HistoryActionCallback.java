/*
 * Receives open and delete requests for one history row's pair.
 */
package app.history;

import entity.DiscoverPayoffPair;

public interface HistoryActionCallback {
  void onOpenRequested(DiscoverPayoffPair pair);

  void onDeleteRequested(DiscoverPayoffPair pair);
}
