/*
 * Builds Android Typefaces with FontFamily and Typeface.CustomFallbackBuilder from three sources:
 * a font result's entries, font files opened through the ContentResolver, or a single resource.
 * Both multi-font paths add each font that loads to one FontFamily.Builder, begun with the first
 * such font, and skip any font whose load throws IOException. pickBestFont then finds the member
 * closest to the requested Typeface style flags, and that font's style becomes the typeface style.
 * In the create methods any other exception returns null, while createFromStream and findFontInfo
 * always throw.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import app.scan.handler.FontProviderBase;


import app.tasks.FontInfo;

import java.io.IOException;
import java.io.InputStream;

// Builds typefaces with the android.graphics.fonts API, available from API 29.
public final class FontBuilderCompat extends FontProviderBase {
    public FontBuilderCompat(int deviceAPILevel) {
        super(deviceAPILevel);
    }

    /**
     * The weight gap counts one per full 100 units (integer division), and a slant mismatch adds
     * 2, the same as a 200-unit weight gap; e.g. 700 upright against 400 italic gives 3 + 2 = 5.
     */
    public static int styleDistance(FontStyle myStyle, FontStyle otherStyle) {
        int distance = Math.abs(myStyle.getWeight() - otherStyle.getWeight()) / 100;

        if (myStyle.getSlant() != otherStyle.getSlant())
            distance += 2;

        return distance;
    }

    public static Font pickBestFont(FontFamily family, int style) {
        // Picks the font of the family whose weight and slant are closest to the requested style.
        int targetWeight = (style & Typeface.BOLD) != 0
                ? 700 : 400;
        boolean isItalic = (style & Typeface.ITALIC) != 0;
        // Slant 1 and 0 equal FontStyle.FONT_SLANT_ITALIC and FONT_SLANT_UPRIGHT, the values the
        // builders below set from the italic flags, so styleDistance compares like with like.
        FontStyle targetStyle = new FontStyle(targetWeight, isItalic ? 1 : 0);

        // A FontFamily always holds at least one font, so index 0 is in range and serves as the
        // first candidate.
        Font bestFont = family.getFont(0);
        int bestDistance = styleDistance(targetStyle, bestFont.getStyle());

        for (int i = 1; i < family.getSize(); ++i) {
            Font candidate = family.getFont(i);
            FontStyle candidateStyle = candidate.getStyle();
            int distance = styleDistance(targetStyle, candidateStyle);
            // Strict less-than keeps the earliest font on a tie; e.g. for BOLD, an upright 600
            // font listed before an upright 800 font is kept, since both are at distance 1.
            if (distance < bestDistance) {
                bestFont = candidate;
                bestDistance = distance;
            }
        }

        return bestFont;
    }

    @Override
    public Typeface createFromFontResult(Context context, FontResult fontResult, Resources resources,
            int style) {
        try {
            // Stays null until a font builds, because FontFamily.Builder must start with one font;
            // still null after the loop means no entry loaded.
            FontFamily.Builder familyBuilder = null;

            for (FontEntry entry : fontResult.entries) {
                // An entry whose font fails with IOException is skipped, so the remaining entries
                // can still form a family.
                try {
                    Font font = new Font.Builder(resources, entry.resourceId)
                            .setWeight(entry.weight)
                            .setSlant(entry.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(entry.ttcIndex)
                            .setFontVariationSettings(entry.variationSettings)
                            .build();

                    if (familyBuilder == null)
                        familyBuilder = new FontFamily.Builder(font);
                    else
                        familyBuilder.addFont(font);
                } catch (IOException ignored) {
                }
            }

            if (familyBuilder == null)
                return null;

            FontFamily family = familyBuilder.build();
            // The style comes from the closest real font, not from the requested flags; e.g. BOLD
            // asked of a family holding only a 400 upright font gives a 400 upright typeface.
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(pickBestFont(family, style).getStyle())
                    .build();
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public Typeface createFromStream(Context context, InputStream fontStream) {
        // Always throws; this builder does not load fonts from streams.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromFontInfos(Context context, FontInfo[] fontInfos, int style) {
        ContentResolver resolver = context.getContentResolver();
        try {
            FontFamily.Builder builder = null;
            for (FontInfo info : fontInfos) {
                // Opened read-only with no cancellation signal and closed by try-with-resources
                // once the font is built; a null descriptor or an IOException skips that font.
                try (ParcelFileDescriptor fd = resolver.openFileDescriptor(info.uri, "r", null)) {
                    if (fd == null)
                        continue;

                    // Unlike createFromFontResult, no variation settings are applied here.
                    Font font = new Font.Builder(fd)
                            .setWeight(info.weight)
                            .setSlant(info.italic ? FontStyle.FONT_SLANT_ITALIC
                                    : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(info.ttcIndex)
                            .build();

                    if (builder == null)
                        builder = new FontFamily.Builder(font);
                    else
                        builder.addFont(font);
                } catch (IOException ignored) {}
            }

            if (builder != null) {
                FontFamily family = builder.build();
                return new Typeface.CustomFallbackBuilder(family)
                        .setStyle(pickBestFont(family, style).getStyle())
                        .build();
            } else
                return null;
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public FontInfo findFontInfo(int id, FontInfo[] fontInfos) {
        // Always throws; lookup by id is not offered by this builder.
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public Typeface createFromResourceId(Context context, Resources resources, int resourceId,
            String path, int style) {
        try {
            // No weight or slant is set, so Font.Builder takes them from the font file, and the
            // typeface takes that same style.
            Font font = new Font.Builder(resources, resourceId).build();
            FontFamily family = new FontFamily.Builder(font).build();
            return new Typeface.CustomFallbackBuilder(family)
                    .setStyle(font.getStyle())
                    .build();
        }
        catch (Exception e) {
            return null;
        }
    }
}
