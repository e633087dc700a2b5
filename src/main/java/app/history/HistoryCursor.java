package app.history;

import Y.G_2;

import app.scan.handler.m_2;

public final class HistoryCursor extends G_2 {
  public final m_2 owner;
  public final int viewType;

  public HistoryCursor(m_2 owner, int position, int viewType) {
    this.viewType = viewType;
    this.owner = owner;
    // a starts at -1 and c at 0; b holds the given position.
    a = -1;
    b = position;
    c = 0;
  }
}
