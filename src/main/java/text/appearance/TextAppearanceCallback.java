/*
 * Adapts ResourcesCompat font loading to TextAppearance, and both outcomes set fontResolved so no
 * later fetch is tried. A retrieved font is restyled with textStyle, cached as resolvedTypeface
 * and passed on with false, where fetchAsync's immediate path passes true. A failure forwards its
 * reason.
 */
package text.appearance;

import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import app.metrics.Logger;

public final class TextAppearanceCallback extends ResourcesCompat.FontCallback {
  public final Logger callback;
  public final TextAppearance textAppearance;

  public TextAppearanceCallback(TextAppearance textAppearance, Logger callback) {
    this.textAppearance = textAppearance;
    this.callback = callback;
  }

  @Override
  public final void onFontRetrievalFailed(int reason) {
    textAppearance.fontResolved = true;
    callback.N(reason);
  }

  @Override
  public final void onFontRetrieved(Typeface typeface) {
    TextAppearance textAppearance = this.textAppearance;
    textAppearance.resolvedTypeface = Typeface.create(typeface, textAppearance.textStyle);
    textAppearance.fontResolved = true;
    callback.O(textAppearance.resolvedTypeface, false);
  }
}
