/*
 * Forwards font results to the CollapsingTextHelper held in the target's delegate until cancelled
 * is set. A failure applies the typeface given at construction, and a success applies the loaded
 * one. The helper recalculates only when setTypefaces reports a change.
 */
package text.appearance;

import android.graphics.Typeface;

import app.history.ComponentDispatcher;
import app.metrics.Logger;

public final class CancellableFontCallback extends Logger {
  public final ComponentDispatcher target;
  public final Typeface typeface;
  public boolean cancelled;

  public CancellableFontCallback(ComponentDispatcher target, Typeface typeface) {
    this.typeface = typeface;
    this.target = target;
  }

  @Override
  public final void N(int reason) {
    if (!cancelled) {
      o1.CollapsingTextHelper helper = (o1.CollapsingTextHelper) target.delegate;
      if (helper.setTypefaces(typeface)) {
        helper.recalculate(false);
      }
    }
  }

  @Override
  public final void O(Typeface typeface, boolean fontResolved) {
    if (!cancelled) {
      o1.CollapsingTextHelper helper = (o1.CollapsingTextHelper) target.delegate;
      if (helper.setTypefaces(typeface)) {
        helper.recalculate(false);
      }
    }
  }
}
