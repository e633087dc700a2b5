/*
 * Plain RecyclerView view holder that only wraps the given item view.
 */
package app.history;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class HistoryItemHolder extends RecyclerView.ViewHolder {
  public HistoryItemHolder(View itemView) {
    super(itemView);
  }
}
