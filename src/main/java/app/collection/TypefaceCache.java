package app.collection;

import android.util.LruCache;

/** LruCache of loaded typefaces. */
public final class TypefaceCache extends LruCache {
    public TypefaceCache(int maxSize) {
        super(maxSize);
    }
}
