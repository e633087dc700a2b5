/*
 * Stores and reads image files under the app's cache and files directories, and keeps decoded
 * bitmaps in an in-memory LRU cache owned by a lazily created singleton. Every file operation, and
 * the memory-cache removal here, runs inside the shared static lock, which LoadImageUtils also
 * takes. The file helpers log an alert when they are called on the main thread. Most failures are
 * logged and turned into null, empty or no-op results rather than thrown.
 */
package discover.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.util.Log;

import com.talbemex.corvallis.utilities.AppInitProvider;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import app.metrics.Logger;

public final class ImageCache
{
  /**
   * Java monitors are reentrant, so removeFromCache and loadBitmapFromFilesDir can hold this lock
   * while calling deleteFile or loadBitmap, which take it again.
   */
  public static final Object lock = new Object();
  public static ImageCache instance = null;
  public final List<ImageType> types;
  public final BitmapLruCache memoryCache;

  public ImageCache()
  {
    this.types = Arrays.asList(new ImageType[] { ImageType.Drawer, ImageType.Thumbnail });
    // One eighth of the heap limit, in kilobytes to match BitmapLruCache's sizing; for example, a
    // 256 MB limit gives 262144 / 8 = 32768 KB.
    int cacheSize = (int)(Runtime.getRuntime().maxMemory() / 1024L) / 8;
    this.memoryCache = new BitmapLruCache(cacheSize);
  }

  /**
   * Synchronized on the class, so concurrent first calls create only one instance; if construction
   * throws, null is returned and the next call tries again.
   */
  public static synchronized ImageCache getInstance()
  {
    try
    {
      if (instance == null)
        instance = new ImageCache();
    }
    catch (Throwable ex)
    {
      Logger.warn("ImageCache", "", ex);
    }
    return instance;
  }

  public final void removeFromCache(String path)
  {
    synchronized (lock)
    {
      try
      {
        File cacheDir = AppInitProvider.instance.getContext().getCacheDir();
        deleteFile(cacheDir, path);
        // deleteFile catches its own errors, so the memory entry is removed even if deleting the
        // file fails.
        this.memoryCache.remove(path);
      }
      catch (Throwable ex)
      {
        Logger.warn("ImageCache", "", ex);
      }
    }
  }

  /** The name callers use for removeFromCache. */
  public final void remove(String path)
  {
    removeFromCache(path);
  }

  /** True on the main thread, where file work should not run. */
  public static boolean shouldAlert()
  {
    return isMainThread();
  }

  /** The name callers use for loadBitmap. */
  public static Bitmap readFromDisk(File baseFile, String path, BitmapFactory.Options options)
  {
    return loadBitmap(baseFile, path, options);
  }

  /** The name callers use for fileName. */
  public static String cacheKey(String base, ImageType type)
  {
    return fileName(base, type);
  }

  /**
   * Decodes only the image size into the returned options, then clears inJustDecodeBounds so the
   * same options can be passed to a full decode; any decode error propagates to the caller.
   */
  public static BitmapFactory.Options readBounds(Context context, String path)
  {
    BitmapFactory.Options options = new BitmapFactory.Options();
    if (isMainThread())
      Logger.error("ImageCache", "Alert!");
    synchronized (lock)
    {
      File loadFile = new File(context.getFilesDir(), path);
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(loadFile.getPath(), options);
      options.inJustDecodeBounds = false;
    }
    return options;
  }

  public static Bitmap loadBitmapFromFilesDir(String path, BitmapFactory.Options options)
  {
    synchronized (lock)
    {
      File filesDir = AppInitProvider.instance.getContext().getFilesDir();
      Bitmap localBitmap = loadBitmap(filesDir, path, options);
      return localBitmap;
    }
  }

  public static void saveToCache(Bitmap bitmap, String filePath)
  {
    // A null bitmap returns at once, before the main-thread check.
    if (bitmap == null)
      return;
    if (isMainThread())
      Logger.error("ImageCache", "Alert!");
    synchronized (lock)
    {
      try
      {
        File cacheDir = AppInitProvider.instance.getContext().getCacheDir();
        File file = new File(cacheDir, filePath);
        try (FileOutputStream stream = new FileOutputStream(file))
        {
          // Always written as JPEG at quality 70, whatever the source format; try-with-resources
          // closes the stream even if compress throws.
          bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        }
      }
      catch (Throwable ex)
      {
        Logger.warn("ImageCache", "IU: caught during saveImageToCacheStorage", ex);
      }
    }
  }

  public static Bitmap loadBitmap(File baseFile, String path, BitmapFactory.Options options)
  {
    if (isMainThread())
      Logger.error("ImageCache", "Alert!");
    Bitmap bitmap = null;
    synchronized (lock)
    {
      try
      {
        // Bad arguments are logged to Crashlytics and to logcat (priority 5 is Log.WARN), and null
        // is returned.
        if ((baseFile == null) || (path == null) || (path.isEmpty()))
        {
          FirebaseCrashlytics.getInstance().log("Bad params passed to loadImage");
          Log.println(5, "ImageCache", "Bad params passed to loadImage");
        }
        else
        {
          File loadFile = new File(baseFile, path);
          // A missing file also gives null, without any log entry.
          if (loadFile.exists())
          {
            if (options == null)
              bitmap = BitmapFactory.decodeFile(loadFile.getPath());
            else
              bitmap = BitmapFactory.decodeFile(loadFile.getPath(), options);
          }
        }
      }
      catch (Throwable ex)
      {
        Logger.warn("ImageCache", "IU: caught during loadImage", ex);
      }
    }
    return bitmap;
  }

  public static boolean isMainThread()
  {
    return Looper.myLooper() == Looper.getMainLooper();
  }

  /**
   * Builds the file name as a type prefix plus base; for example, Thumbnail with "abc.jpg" gives
   * "thumb_abc.jpg", and a null type throws inside the try, so an empty string is returned.
   */
  public static String fileName(String base, ImageType type)
  {
    String filePath = "";
    try
    {
      String prefix = null;
      switch (type.ordinal())
      {
      case 0:
        prefix = "drawer_";
        break;
      case 1:
        prefix = "thumb_";
        break;
      }
      filePath = prefix + base;
    }
    catch (Throwable ex)
    {
      Logger.warn("ImageCache", "", ex);
      filePath = "";
    }
    return filePath;
  }

  public static void deleteFile(File baseFile, String path)
  {
    if (isMainThread())
      Logger.error("ImageCache", "Alert!");
    synchronized (lock)
    {
      try
      {
        File f = new File(baseFile, path);
        // The boolean result of delete is ignored, so a missing file is not reported.
        f.delete();
      }
      catch (Throwable ex)
      {
        Logger.warn("ImageCache", "", ex);
      }
    }
  }
}
