package app.history;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.talbemex.corvallis.database.StoreService;

import app.scan.handler.HostActivity;
import app.ui.main.DrawerItemHolder;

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

  @Override
  public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    switch (viewType) {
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
