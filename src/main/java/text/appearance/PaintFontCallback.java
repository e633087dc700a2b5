/*
 * Sits between TextAppearance and a caller's callback. A loaded typeface is first applied to the
 * stored paint through applyTypeface and then passed on. A failure reason is passed on unchanged,
 * leaving the paint with the typeface it already had.
 */
package text.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import app.metrics.Logger;

public final class PaintFontCallback extends Logger {
  public final Logger callback;
  public final Context context;
  public final TextPaint paint;
  public final TextAppearance textAppearance;

  public PaintFontCallback(TextAppearance appearance, Context context, TextPaint paint, Logger callback) {
    textAppearance = appearance;
    this.context = context;
    this.paint = paint;
    this.callback = callback;
  }

  @Override
  public final void N(int reason) {
    callback.N(reason);
  }

  @Override
  public final void O(Typeface typeface, boolean fontResolved) {
    TextPaint textPaint = paint;
    textAppearance.applyTypeface(context, textPaint, typeface);
    callback.O(typeface, fontResolved);
  }
}
