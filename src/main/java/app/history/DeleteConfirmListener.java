/*
 * Handles a click on the history delete dialog. With deleteAll set, it clears all history through
 * the store service and empties the resolve controller's queues. Otherwise it deletes the one
 * entry whose payload the activity holds in label. The dialog is dismissed in both cases.
 */
package app.history;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import app.image.worker.ResolveController;
import app.metrics.Logger;

import com.talbemex.corvallis.activities.history.HistoryItemListActivity;
import com.talbemex.corvallis.database.StoreService;
import com.talbemex.corvallis.utilities.AppInitProvider;

import app.service.ServiceStarter;
import app.util.ServiceHandle;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
  public final HistoryItemListActivity activity;
  /**
   * True clears the whole history; false deletes only the entry named by activity.label.
   */
  public final boolean deleteAll;

  public DeleteConfirmListener(HistoryItemListActivity activity, boolean deleteAll) {
    this.activity = activity;
    this.deleteAll = deleteAll;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    HistoryItemListActivity activity = this.activity;
    if (deleteAll) {
      ProgressDialog progressDialog = new ProgressDialog(activity);
      try {
        ResolveController controller = ResolveController.instance;
        progressDialog.setIndeterminate(true);
        progressDialog.setProgressStyle(0);
        progressDialog.show();
        ServiceHandle handle = StoreService.objectRegistry;
        Context context = AppInitProvider.instance.getContext();
        Intent intent = new Intent(context, StoreService.class);
        // The clear-all request travels to StoreService as the cmd extra 7 on this intent.
        intent.putExtra("cmd", 7);
        ServiceStarter.enqueueWork(context, intent);
        // With no resolve controller (history restored on its own) there is no queue to empty.
        if (controller != null) controller.deferredQueue.clear();
        if (controller != null) controller.immediateQueue.clear();
        progressDialog.dismiss();
      } catch (Exception e) {
        // Failures are only logged; the progress dialog and the dialog below are still
        // dismissed.
        Logger.warn("HistoryItemListActivity", "DiscoverActivity.deleteDBEntry", e);
        progressDialog.dismiss();
      }
    } else if (activity.label != null && !activity.label.isEmpty()) {
      if (ResolveController.instance != null) ResolveController.instance.removeQueued(
              activity.label);
      StoreService.enqueueDelete(activity.label);
      activity.label = null;
    }
    // Reached on every path, including when label was null or empty and nothing was deleted.
    dialog.dismiss();
  }
}
