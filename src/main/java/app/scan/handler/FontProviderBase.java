/*
 * Declares the routes from a font source to a Typeface that each subclass must supply: a font
 * result with resources, a raw stream, an array of font infos with a style, or a resource id with
 * its path; findFontInfo picks one entry of such an array by id.
 */
package app.scan.handler;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import java.io.InputStream;

import app.tasks.FontInfo;
import app.font.FontResult;

/** AndroidX TypefaceCompatBaseImpl: builds typefaces for one API level. */
public abstract class FontProviderBase {
    /**
     * Final, so it is set once by the subclass's constructor call and never changes.
     */
    public final int apiLevel;
    /** The font request's callback (FontRequestCallback), for DispatchRunnable kind 0. */
    public Object callback;

    public FontProviderBase(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    public abstract Typeface createFromFontResult(Context context, FontResult fontResult, Resources resources, int style);

    public abstract Typeface createFromStream(Context context, InputStream fontStream);

    public abstract Typeface createFromFontInfos(Context context, FontInfo[] fontInfos, int style);

    public abstract FontInfo findFontInfo(int id, FontInfo[] fontInfos);

    public abstract Typeface createFromResourceId(Context context, Resources resources, int resourceId, String path, int style);
}
