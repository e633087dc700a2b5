/*
 * Loads a typeface for a FontRequest, checking a shared cache by key before querying the font
 * provider and building the typeface from the returned font entries. Static state is shared by all
 * callers: the cache, a one-thread executor for font work, and a map of pending callbacks guarded
 * by lock, which ResultCallback drains when a result arrives. The status code in the returned
 * FontResult tells why no typeface was produced.
 */
package app.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import app.collection.PendingCallbackMap;
import app.collection.TypefaceCache;
import app.core.FontRequest;
import app.font.FontFamilyLoader;
import app.scan.handler.FontQueryResult;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class FontLoader {
    public static final ThreadPoolExecutor fontExecutor;
    public static final PendingCallbackMap pendingCallbacks;
    public static final TypefaceCache typefaceCache = new TypefaceCache(16);
    public static final Object lock;

    static {
        FontThreadFactory fontThreadFactory = new FontThreadFactory();
        fontThreadFactory.name = "fonts-androidx";
        fontThreadFactory.priority = 10;
        // With core size 0, maximum 1 and an unbounded queue, at most one thread exists and tasks
        // run one at a time in submission order; that thread ends after 10 seconds idle.
        ThreadPoolExecutor threadPoolExecutor = new ThreadPoolExecutor(0, 1, 10000, TimeUnit.MILLISECONDS, new LinkedBlockingDeque(), fontThreadFactory);
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        fontExecutor = threadPoolExecutor;
        lock = new Object();
        pendingCallbacks = new PendingCallbackMap();
    }

    /**
     * Only a successfully built typeface is stored under str, so failed lookups query again on the
     * next call. NameNotFoundException gives -1, and a null result from loadFamilies gives -3.
     */
    public static FontResult loadTypeface(String str, Context context, FontRequest fontRequest, int i) {
        Typeface typeface = (Typeface) typefaceCache.get(str);
        if (typeface != null) {
            return new FontResult(typeface);
        }
        int i2 = -3;
        try {
            FontQueryResult query = FontQuery.query(context, fontRequest);
            Object obj = query.families;
            int i3 = query.statusCode;
            // Status: 0 ok, 1 no fonts, -2 unexpected data, -3 failure, else the first font's own code
            if (i3 != 0) {
                if (i3 == 1) {
                    i2 = -2;
                }
            } else {
                i2 = 1;
                if (obj != null) {
                    FontInfo[] fontInfoArr = (FontInfo[]) obj;
                    if (fontInfoArr.length != 0) {
                        i2 = 0;
                        // Example: statusCode 0 with entries whose codes are 0 and 2 yields 2; an
                        // entry code of -4 yields -3; null or empty families yield 1.
                        for (FontInfo fontInfo : fontInfoArr) {
                            int i4 = fontInfo.resultCode;
                            if (i4 != 0) {
                                i2 = i4 < 0 ? -3 : i4;
                                break;
                            }
                        }
                    }
                }
            }
            if (i2 != 0) {
                return new FontResult(i2);
            }
            Typeface loadFamilies = FontFamilyLoader.instance.loadFamilies(context, (FontInfo[]) obj, i);
            if (loadFamilies != null) {
                typefaceCache.put(str, loadFamilies);
                return new FontResult(loadFamilies);
            }
            return new FontResult(-3);
        } catch (PackageManager.NameNotFoundException unused) {
            return new FontResult(-1);
        }
    }
}
