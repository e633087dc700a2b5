package app.history;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talbemex.corvallis.database.StoreService;

import app.scan.handler.HostActivity;
import app.ui.main.DrawerItemHolder;

import entity.DiscoverPayoffPair;

/** The swipe callback of a list of payoff rows; position holds the swipe directions, no drags. */
public final class HistoryCursor extends ItemTouchHelper.SimpleCallback {
  public final HostActivity owner;
  public final int viewType;

  public HistoryCursor(HostActivity owner, int position, int viewType) {
    super(0, position);
    this.viewType = viewType;
    this.owner = owner;
  }

  @Override
  public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
    return false;
  }

  /** History rows only: the "no history" row does not swipe. */
  @Override
  public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
    return viewType == 0 && !(viewHolder instanceof HistoryItemViewHolder) ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
  }

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    switch (viewType) {
      case 0: {
        // The history screen: a swipe asks to delete the row's entry, as a long press does. The
        // row is put back at once; a confirmed delete takes it out through the list update.
        HistoryItemViewHolder row = (HistoryItemViewHolder) viewHolder;
        int position = row.getAdapterPosition();
        row.adapter.listener.onDeleteRequested((DiscoverPayoffPair) row.adapter.items.get(position));
        row.adapter.notifyItemChanged(position);
        return;
      }
      case 1:
        // The scan screen's recent detections: the payoff is flagged deleted, which takes it out
        // of the lists (the history purges it later, command 9).
        StoreService.enqueueSetFlag(((DrawerItemHolder) viewHolder).itemId, 1);
        return;
      default:
        return;
    }
  }
}
