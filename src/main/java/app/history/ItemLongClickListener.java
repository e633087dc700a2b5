package app.history;

import android.view.View;

import entity.DiscoverPayoffPair;

public final class ItemLongClickListener implements View.OnLongClickListener {
  public final HistoryItemViewHolder host;
  public final DiscoverPayoffPair item;

  public ItemLongClickListener(HistoryItemViewHolder host, DiscoverPayoffPair item) {
    this.host = host;
    this.item = item;
  }

  @Override
  public final boolean onLongClick(View v) {
    HistoryItemAdapter adapter = host.adapter;
    DiscoverPayoffPair item = this.item;
    // The item goes to the listener's onDeleteRequested. Returning true consumes the long click, so no
    // ordinary click follows.
    adapter.listener.onDeleteRequested(item);
    return true;
  }
}
