/*
 * Reads text styling from a style resource and applies it to a TextPaint: size, colors, shadow,
 * letter spacing and a typeface. resolveTypeface gives an immediate fallback from the family name
 * or a generic index, loadTypeface loads the font resource synchronously, and fetchAsync loads it
 * through a callback. resolvedTypeface and fontResolved act as a shared cache: once fontResolved
 * is true, loadTypeface and fetchAsync hand back resolvedTypeface without loading again.
 * applyAsync draws with the best typeface available now and re-applies the loaded one through
 * PaintFontCallback.
 */
package text.appearance;

import B.r_2;

import H1.U_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import app.metrics.Logger;

public final class TextAppearance {
  /**
   * Font resource id; 0 means none is set, and fetchAsync then treats the font as resolved at
   * once.
   */
  public final int fontId;
  public final String fontFamily;
  public final ColorStateList shadowColor;
  public boolean fontResolved = false;
  public Typeface resolvedTypeface;
  public final float shadowDx;
  public final float shadowDy;
  public final float shadowRadius;
  public float textSize;
  public final ColorStateList textColor;
  public final int textStyle;
  public final int typefaceIndex;
  public final boolean hasLetterSpacing;
  public final float letterSpacing;

  public TextAppearance(Context context, int id) {
    super();
    int textColorId;
    // The numeric indexes below are positions in the e1.a_2.TextAppearance attribute array, not resource ids.
    TypedArray perfTypedArray = context.obtainStyledAttributes(id, e1.a_2.TextAppearance);
    textSize = perfTypedArray.getDimension(0, 0.0F);
    textColor = U_2.getColorStateList(context, perfTypedArray, 3);
    U_2.getColorStateList(context, perfTypedArray, 4);
    U_2.getColorStateList(context, perfTypedArray, 5);
    textStyle = perfTypedArray.getInt(2, 0);
    typefaceIndex = perfTypedArray.getInt(1, 1);
    textColorId = 10;
    // Attribute 12 wins over 10 when present, and the chosen index supplies both fontId and
    // fontFamily.
    if (perfTypedArray.hasValue(12)) {
      textColorId = 12;
    }
    fontId = perfTypedArray.getResourceId(textColorId, 0);
    fontFamily = perfTypedArray.getString(textColorId);
    perfTypedArray.getBoolean(14, false);
    shadowColor = U_2.getColorStateList(context, perfTypedArray, 6);
    shadowDx = perfTypedArray.getFloat(7, 0.0F);
    shadowDy = perfTypedArray.getFloat(8, 0.0F);
    shadowRadius = perfTypedArray.getFloat(9, 0.0F);
    perfTypedArray.recycle();
    perfTypedArray = context.obtainStyledAttributes(id, e1.a_2.MaterialTextAppearance);
    // Records whether the style sets letter spacing at all, so applyTypeface leaves the paint's
    // spacing untouched when it does not.
    hasLetterSpacing = perfTypedArray.hasValue(0);
    letterSpacing = perfTypedArray.getFloat(0, 0.0F);
    perfTypedArray.recycle();
  }

  public final void resolveTypeface() {
    Typeface existingTypeface = resolvedTypeface;
    int styles = textStyle;
    // An existing typeface is kept; the family name is tried only when nothing is cached yet.
    if (existingTypeface == null) {
      if (fontFamily != null) {
        resolvedTypeface = Typeface.create(fontFamily, styles);
      }
    }
    if (resolvedTypeface == null) {
      // Example: fontFamily null, typefaceIndex 2 and textStyle 1 give Typeface.create(SERIF, 1),
      // a bold serif.
      switch  (typefaceIndex) {
        case 1:
          resolvedTypeface = Typeface.SANS_SERIF;
          break;
        case 2:
          resolvedTypeface = Typeface.SERIF;
          break;
        case 3:
          resolvedTypeface = Typeface.MONOSPACE;
          break;
        default:
          resolvedTypeface = Typeface.DEFAULT;
      }
      resolvedTypeface = Typeface.create(resolvedTypeface,styles);
    }
  }

  public final Typeface loadTypeface(Context context) {
    // Returns the cached result without touching the context; a failed load is cached too, as the
    // fallback.
    if (fontResolved) {
      return resolvedTypeface;
    }
    if (!context.isRestricted()) {
      try {
        resolvedTypeface = ResourcesCompat.getFont(context, fontId);
        if (resolvedTypeface != null) {
          resolvedTypeface = Typeface.create(resolvedTypeface, textStyle);
        }
      } catch (UnsupportedOperationException | Resources.NotFoundException e) {
      } catch (Exception e) {
        Log.d("TextAppearance", "Error loading font " + fontFamily, e);
      }
    }
    resolveTypeface();
    fontResolved = true;
    return resolvedTypeface;
  }

  public final void fetchAsync(Context context, Logger callback) {
    if (hasCachedFont(context)) {
      loadTypeface(context);
    } else {
      resolveTypeface();
    }
    // Without a font resource there is nothing to fetch, so the fallback is final and the callback
    // gets it at once.
    if (fontId == 0) {
      fontResolved = true;
    }
    if (fontResolved) {
      callback.O(resolvedTypeface, true);
      return;
    }
    try {
      ResourcesCompat.FontCallback helper = new TextAppearanceCallback(this, callback);
      // A restricted context reports failure reason -4 synchronously, through the same callback
      // path as a failed load.
      if (context.isRestricted()) {
        helper.onFontRetrievalFailed(-4);
      } else {
        r_2.loadFont(context, fontId, new TypedValue(), 0, helper, false, false);
      }
    } catch (Resources.NotFoundException e) {
      fontResolved = true;
      callback.N(1);
    } catch (Exception e) {
      Log.d("TextAppearance", "Error loading font " + fontFamily, e);
      fontResolved = true;
      callback.N(-3);
    }
  }

  /**
   * True only when a font id is set, the context is unrestricted, and r_2.loadFont with no
   * callback returns a typeface.
   */
  public final boolean hasCachedFont(Context context) {
    return fontId != 0 && !context.isRestricted() && (r_2.loadFont(context, fontId, new TypedValue(), 0, null, false, true) != null);
  }

  public final void updateDrawState(Context context, TextPaint paint, Logger callback) {
    int colors;
    applyAsync(context, paint, callback);
    ColorStateList list = textColor;
    // Colors follow paint.drawableState. A missing text color falls back to -16777216, opaque
    // black, and a missing shadow color to 0, fully transparent.
    paint.setColor(list != null ? list.getColorForState(paint.drawableState, list.getDefaultColor()) : -16777216);
    ColorStateList shadowColor = this.shadowColor;
    colors = shadowColor != null ? shadowColor.getColorForState(paint.drawableState, shadowColor.getDefaultColor()) : 0;
    paint.setShadowLayer(shadowRadius, shadowDx, shadowDy, colors);
  }

  public final void applyAsync(Context context, TextPaint paint, Logger callback) {
    Typeface loaded;
    if (hasCachedFont(context)) {
      loaded = this.loadTypeface(context);
      applyTypeface(context, paint, loaded);
      return;
    }
    // When the font is not cached, the fallback is drawn now and PaintFontCallback re-applies the
    // real font to the same paint once fetchAsync delivers it.
    resolveTypeface();
    applyTypeface(context, paint, resolvedTypeface);
    fetchAsync(context, new PaintFontCallback(this, context, paint, callback));
  }

  public final void applyTypeface(Context context, TextPaint paint, Typeface typeface) {
    int textStyles;
    Typeface resolved;
    resolved = Logger.K(context.getResources().getConfiguration(), typeface);
    // A non-null result from Logger.K replaces the given typeface.
    if (resolved!=null) {
      typeface = resolved;
    }
    paint.setTypeface(typeface);
    // Styles the typeface lacks are faked. Example: textStyle 3 (bold and italic) on a bold
    // typeface leaves 2, which gives skew -0.25 and no fake bold.
    textStyles = textStyle & ~typeface.getStyle();
    paint.setFakeBoldText((textStyles & Typeface.BOLD) != 0);
    paint.setTextSkewX((textStyles & Typeface.ITALIC) != 0 ? -0.25F : 0.0F);
    paint.setTextSize(textSize);
    if (hasLetterSpacing) {
      paint.setLetterSpacing(letterSpacing);
    }
  }
}
