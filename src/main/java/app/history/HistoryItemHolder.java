package app.history;

import Y.v0_2;

import android.view.View;

public final class HistoryItemHolder extends v0_2 {
  /**
   * Passes itemView to the base holder and adds no state.
   */
  public HistoryItemHolder(View itemView) {
    super(itemView);
  }
}
