/*
 * Caches bitmaps by path in an LruCache whose limit and entry sizes are both counted in kilobytes.
 */
package discover.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

public final class BitmapLruCache extends LruCache<String, Bitmap>
{
  public BitmapLruCache(int maxKb)
  {
    super(maxKb);
  }

  @Override
  public final int sizeOf(String path, Bitmap bitmap)
  {
    // Integer division rounds down, so a 1,500-byte bitmap counts as 1 KB and one under 1,024
    // bytes as 0.
    int byteCountKb = bitmap.getByteCount() / 1024;
    return byteCountKb;
  }
}
