package app.history;

import app.util.CodeFormatter;

import androidx.recyclerview.widget.DiffUtil;

import androidx.lifecycle.Observer;

import app.discover.FeedbackController;

import com.talbemex.corvallis.activities.history.HistoryItemListActivity;

import java.util.ArrayList;
import java.util.List;

import entity.DiscoverPayoffPair;

public final class HistoryItemListener implements Observer, HistoryActionCallback {
  public final HistoryItemListActivity activity;

  public HistoryItemListener(HistoryItemListActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onOpenRequested(DiscoverPayoffPair pair) {
    // A tap opens the row's payoff through the one payoff-action factory, as on the scan screen.
    CodeFormatter.formatPayoff(pair).show(activity);
  }

  @Override
  public final void onDeleteRequested(DiscoverPayoffPair pair) {
    // The stored label is what DeleteConfirmListener reads for a single-entry delete.
    activity.label = pair.entry.payload;
    activity.showDeleteDialog(false);
  }

  @Override
  public final void onChanged(Object data) {
    List incoming = (List) data;
    HistoryItemAdapter adapter = activity.adapter;
    ArrayList old = adapter.items;
    // The diff is worked out from the current items before that same list is cleared and refilled.
    DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new FeedbackController(old, incoming,15));
    old.clear();
    old.addAll(incoming);
    // Kind 0 routes the resulting change notifications back to this adapter.
    diff.dispatchUpdatesTo(new ComponentDispatcher(0,adapter));
  }
}
