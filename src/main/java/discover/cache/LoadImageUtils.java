/*
 * Shows an image in an ImageView from the in-memory cache or, failing that, queues a background
 * load through ImageWorker. loadImage returns true only when it sets a cached bitmap. Otherwise it
 * returns false, either because the view has no usable size yet or because a load was queued or is
 * still pending, as recorded in the view tag that cancelLoad clears.
 */
package discover.cache;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talbemex.corvallis.utilities.AppInitProvider;

import java.io.File;

import app.image.ImageLoadTask;
import app.image.ImageLoadable;
import app.image.ImageRequest;
import app.image.worker.ImageWorker;
import app.metrics.SettingsStore;
import app.metrics.Logger;

public abstract class LoadImageUtils
{
  /**
   * A single SettingsStore, passed to every request as its callback.
   */
  public static final SettingsStore threadPool = new SettingsStore(1);

  public static void cancelLoad(ImageView imageView)
  {
    // view tag key holding the pending load request
    ImageRequest thread = (ImageRequest)imageView.getTag(2131296514);
    if (thread != null)
    {
      thread.cancelled = true;
      // Clearing the tag lets the next loadImage call queue a fresh request for this view.
      imageView.setTag(2131296514, null);
    }
  }

  public static boolean loadImage(ImageView view, String path, ImageType type, ImageLoadable listener)
  {
    ImageCache imageCache = ImageCache.getInstance();
    String cacheKey = null;
    boolean ready = false;
    // An empty path leaves cacheKey null and fails the check further down; a null path would throw
    // here.
    if (!path.isEmpty())
    {
      cacheKey = ImageCache.fileName(path, type);
      synchronized (ImageCache.lock)
      {
        try
        {
          File cacheDir = AppInitProvider.instance.getContext().getCacheDir();
          // an image already stored on disk may be loaded before layout completes
          ready = new File(cacheDir, cacheKey).exists();
        }
        catch (Throwable ex)
        {
          Logger.warn("ImageCache", "", ex);
          ready = false;
        }
      }
    }
    // Thumbnails get rotation 2 in the request, and other types get 1.
    boolean cacheOnly = type == ImageType.Thumbnail;

    double DISPLAY_SCALE = 1.0;

    int rows = (int)(view.getWidth() * DISPLAY_SCALE);
    int columns = (int)(view.getHeight() * DISPLAY_SCALE);
    // Despite their names, rows and columns hold width and height. A zero measured height means
    // layout has not happened, so the layout params are used instead, and they count only when
    // both are positive; for example, WRAP_CONTENT (-2) fails.
    if (columns == 0)
    {
      rows = (int)(view.getLayoutParams().width * DISPLAY_SCALE);
      columns = (int)(view.getLayoutParams().height * DISPLAY_SCALE);
      if ((rows > 0) && (columns > 0))
        ready = true;
    }
    else
      ready = true;
    if ((!ready) || (path.isEmpty()))
    {
      Logger.error("LoadImageUtils", "TAT: layout not complete - returning immediately");
      return false;
    }
    Bitmap bitmap;
    synchronized (ImageCache.lock)
    {
      bitmap = imageCache.memoryCache.get(cacheKey);
    }
    if (bitmap != null)
    {
      view.setImageBitmap(bitmap);
      return true;
    }
    // A request already tagged on the view is left to finish, so repeated calls do not queue
    // duplicates.
    if (view.getTag(2131296514) == null)
    {
      float maxDimension = 600.0F;

      float maxDisplayDimension = Math.min(rows, columns);

      // Scales small targets up until the shorter side reaches 600; for example, 200x300 gives a
      // factor of 3 and becomes 600x900, while 800x1000 stays as it is.
      float kDisplayScale = maxDimension / maxDisplayDimension;
      if (kDisplayScale > 1.0F)
      {
        rows = (int)(rows * kDisplayScale);
        columns = (int)(columns * kDisplayScale);
      }

      ImageRequest task = new ImageRequest();
      // The post-increment gives each request the next id from the shared counter.
      task.requestId = ImageRequest.instanceCount++;
      task.target = view;
      task.path = path;
      task.cacheKey = cacheKey;
      task.rotation = (cacheOnly ? 2 : 1);
      task.mirror = false;
      task.done = false;
      task.width = rows;
      task.height = columns;
      task.result = null;

      task.callback = threadPool;
      task.cancelled = false;
      task.listener = listener;

      view.setTag(2131296514, task);

      ImageWorker worker = ImageWorker.getInstance();
      ImageLoadTask ilt = worker.obtainTask();
      ilt.operation = 3;
      ilt.request = task;
      worker.executor.execute(ilt);
    }
    return false;
  }
}
