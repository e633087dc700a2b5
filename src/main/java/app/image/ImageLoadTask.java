package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Message;
import android.util.Log;

import barcode.ImageFrame;
import barcode.ReadTypeOrdinalMap;
import discover.cache.ImageCache;
import discover.cache.ImageType;
import discover.cache.PrefixJpegFilter;
import app.camera.CameraController;
import app.camera.Plane;
import graphics.BitmapTransforms;
import app.metrics.Logger;
import state.EnumOrdinals;
import app.image.worker.ImageWorker;

import com.talbemex.corvallis.utilities.AppInitProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the image task selected by {@link #operation}.
 */
public final class ImageLoadTask  implements Runnable {

	public final ArrayList<ImageSource> pendingItems = new ArrayList<>();
	public androidx.activity.result.c_2 callbackData;
	public CachedImage cachedImage;
	public String key;
	public int operation = 1;
	public ImageRequest request;

	public ImageWorker manager;
	public ImageCache imageCache;

	@Override
	public final void run() {
		// Both are fetched on every run, before the switch, because every operation reads them.
		manager = ImageWorker.getInstance();
		imageCache = ImageCache.getInstance();

		// operation selects what runs through EnumOrdinals.ordinal; results with no
		// case below run nothing.
		switch (EnumOrdinals.ordinal(operation)) {
			case 1: doGetCapturedBitmap(callbackData);	break;
			case 2: doDownloadImage(request);			break;
			case 3: doDeleteFromDisk(key);				break;
			case 4: doDownloadThumbnails(pendingItems);	break;
			case 6: doSaveToDisk(cachedImage);			break;
			case 7: doClearDownloadDir();				break;
		}
	}


	/**
	 * Download all thumbnail images for each pending item.
	 * @param pendingItems must be a {@link ArrayList}
	 */
	private void doDownloadThumbnails(ArrayList<ImageSource> pendingItems) {
		// Items are handled in list order, one downloadThumbnail call per item with that item's
		// payload and key.
		for (var item : pendingItems) {
			manager.downloadThumbnail(item.dispatcher, item.key);
		}	
	}

	/**
	 * Saves {@link CachedImage#bitmap} as JPEG to the files dir; a null bitmap is not saved.
	 * @param item the image to save.
	 */
	private void doSaveToDisk(CachedImage item) {
		// Stays false for a null bitmap or any failed write, and is stored on the item in both
		// cases.
		boolean saved = false;
		if (item.bitmap != null) {
			if (ImageCache.shouldAlert()) {
				Logger.error("ImageCache", "Alert!");
			}
			// The file write runs under ImageCache.lock, the same lock the delete and cache
			// lookups take.
			synchronized (ImageCache.lock) {
				try {
					File filesDir = AppInitProvider.instance.getContext().getFilesDir();
					File file = new File(filesDir, item.fileName);
					try (FileOutputStream stream = new FileOutputStream(file)) {
						// JPEG at quality 90; the name comes from item.fileName, so an existing file
						// of that name is overwritten.
						item.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
					}
					saved = true;
				} catch (Throwable e) {
					Logger.warn("ImageCache", "IU: caught during saveImageToInternalStorage", e);
				}
			}
		}
		item.saved = saved;
		
		// Message 5 carrying the item is always posted, whether or not it was saved, so the
		// listener always gets an answer.
		var dispatcher = manager.listenerBridge;
		var msg = dispatcher.obtainMessage(5,
										   item);
		msg.sendToTarget();	
	}

	/**
	 * Loads the requested image from the cache or, failing that, resized from the files dir.
	 * @param request
	 */
	private void doDownloadImage(ImageRequest request) {
		Bitmap cached;
		// Memory cache first, then the disk cache. Java monitors are reentrant, so the inner
		// blocks on the same lock do not wait.
		synchronized (ImageCache.lock) {
			synchronized (ImageCache.lock) {
				cached = (Bitmap) imageCache.memoryCache.get(request.cacheKey);
			}
			if (cached == null) {
				cached = ImageCache.readFromDisk(AppInitProvider.instance.getContext().getCacheDir(),
												 request.cacheKey,
												 null);
				// A disk hit is copied into the memory cache so the next lookup for this key skips
				// the disk.
				if (cached != null) {
					synchronized (ImageCache.lock) {
						imageCache.memoryCache.put(request.cacheKey, cached);
					}
				}
			}
		}
		request.result = cached;

		// Decoding from the files dir happens only when both caches miss and the request is still
		// live.
		if (request.result == null && !request.cancelled) {

			/*
			 Resizes images according to the ImageRequest's width and height.
			 */
			float imageQuality = 50;

			// Scale factor handed to the resize step.
			float scaleX = imageQuality / 100;
			// 50 / 100 gives a scale of 0.5 on both axes.
			PointF scale = new PointF(scaleX, scaleX);
			Bitmap bmp = null;
			Bitmap resized = null;

			try {
				// 1. Compute the sample size.
				var ctx = AppInitProvider.instance.getContext();
				var bitmapBounds = ImageCache.readBounds(ctx, request.path);

				int reqWidth = request.width;
				int reqHeight = request.height;

				final int height = bitmapBounds.outHeight;
				final int width = bitmapBounds.outWidth;
				int inSampleSize = 1;

				// Example: a 4000x3000 image and a 500x500 request give 2000/1500 halves; 2000 and
				// 1500 exceed 500, so the size goes to 2; 1000 and 750 still exceed it, so 4; 500
				// and 375 do not, so it stops at 4 and decodes 1000x750. Both sides stay at or
				// above the request.
				if (height > reqHeight || width > reqWidth) {

					final int halfHeight = height / 2;
					final int halfWidth = width / 2;

					// Calculate the largest inSampleSize value that is a power of 2 and keeps both
					// height and width larger than the requested height and width.
					while ((halfHeight / inSampleSize) > reqHeight
							&& (halfWidth / inSampleSize) > reqWidth) {
						inSampleSize *= 2;
					}
				}

				bitmapBounds.inSampleSize = inSampleSize;

				// cancelled is checked before each costly step, so a cancelled request stops early
				// and its result stays null.
				if (!request.cancelled) {
					// 2. Load the bitmap from the files dir and resize it.
					Bitmap loaded = ImageCache.loadBitmapFromFilesDir(request.path, bitmapBounds);
					if (!request.cancelled) {
						resized = BitmapTransforms.resize(loaded,
										   request.width, request.height,
										   scale, request.rotation,
										   request.mirror);

						boolean invalidBitmap = request.cancelled;
						if (!invalidBitmap) {
							// 3. Cache the resized bitmap.
							if (resized == null) {
								Logger.verbose("ImageRunnable", "Where's the image?");
							}

							// Runs even when resized is null; the null case is only logged above.
							ImageCache.saveToCache(resized, request.cacheKey);

							// done records that the resize step ran, which is separate from
							// whether result is non-null.
							request.done = true;
							bmp = resized;
						}
					}
				}
			} catch (OutOfMemoryError e) {
				bmp = resized;
				Logger.error("ImageRunnable", "TAT: caught OOM in setServiceThumb");
			} catch (Exception e) {
				bmp = resized;
				Logger.error("ImageRunnable", "TAT: caught exception in setServiceThumb");
			}

			request.result = bmp;
		}

		// Cancelled requests post nothing. Otherwise message 6 is posted, even when the result is
		// null.
		if (!request.cancelled) {
			var listener = manager.listenerBridge;
			var msg = listener.obtainMessage(6, request);
			msg.sendToTarget();
		}
	}


	/**
	 * Converts the captured camera frame into a rotated bitmap and posts it.
	 * @param pendingCommandData non-null.
	 */
	private void doGetCapturedBitmap(androidx.activity.result.c_2 pendingCommandData) {
		BitmapHolder holder = (BitmapHolder) pendingCommandData.f;
		ImageFrame frame = (ImageFrame) pendingCommandData.d;

		CameraController cameraController = CameraController.instance;
		// Falls back to 90 degrees when no CameraController exists; getState() is passed to
		// postRotate as degrees.
		int orientation = 90;
		if (cameraController != null) {
			orientation = cameraController.getOrientation();
		}

		Bitmap bitmap = null;

		// Preset with the frame size and handed to decodeByteArray as its options.
		final BitmapFactory.Options bitmapBounds = new BitmapFactory.Options();
		bitmapBounds.outHeight = frame.height;
		bitmapBounds.outWidth  = frame.width;

		Plane[] planes = frame.planes;
		ByteBuffer buffer = planes[0].buffer;
		byte[] byteArray = null;
		// A buffer with a backing array is used as is; captured frames are kept in direct
		// buffers, which have none, so their bytes are copied out. Without a buffer no bitmap is made.
		if (buffer != null && buffer.hasArray()) {
			byteArray = planes[0].buffer.array();
		} else if (buffer != null) {
			byteArray = new byte[buffer.capacity()];
			((ByteBuffer) buffer.duplicate().rewind()).get(byteArray);
		}

		if (byteArray != null) {
			int width  = frame.width;
			int height = frame.height;

			// default {ImageFormat.UNKNOWN}
			int imageFormat = 0x0;
			// frame.stride picks the format: cases 1 and 2 give NV21, case 3 gives JPEG, and
			// anything else stays 0.
			switch (ReadTypeOrdinalMap.ordinals[EnumOrdinals.ordinal(frame.stride)]) {
				case 1:
				case 2:	imageFormat = ImageFormat.NV21;			break;
				case 3:	imageFormat = ImageFormat.JPEG;			break;
			}

			// Compress the YUV preview data to JPEG.
			byte[] jpegData;
			try {
				// Only the three YUV formats YuvImage accepts go on; any other format, JPEG
				// included, leaves jpegData null.
				if (byteArray.length > 0 && (imageFormat == ImageFormat.NV21
						|| imageFormat == ImageFormat.YUY2
						|| imageFormat == ImageFormat.NV16)) {
					YuvImage yuvImage = new YuvImage(byteArray, imageFormat, width, height, null);
					Rect rect = new Rect(0, 0, width, height);
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Quality 100, since the JPEG is decoded again at once and not stored.
					yuvImage.compressToJpeg(rect, 100, stream);
					if (stream.size() > 0) {
						jpegData = stream.toByteArray();
					} else {
						jpegData = null;
					}
				} else {
					jpegData = null;
				}
			} catch (Exception e) {
				Log.e("BitmapUtils", "BitmapUtils.ConvertPreviewImage", e);
				jpegData = null;
			}

			Bitmap decoded = null;
			if (jpegData != null && jpegData.length > 0) {
				decoded = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length, bitmapBounds);
			}

			if (decoded != null) {
				try {
					Matrix matrix = new Matrix();
					matrix.postRotate(orientation);
					// The filter flag smooths the rotated pixels; the result size follows the
					// rotation.
					bitmap = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(),
							matrix, true);
				} catch (Exception e) {
					Log.e("BitmapUtils", "BitmapUtils.RotateBitmap", e);
				}
			}
		}

		// On any failure above the holder gets null, and message 2 with the holder is posted
		// either way.
		holder.bitmap = bitmap;
		Message message = manager.listenerBridge.obtainMessage(2, pendingCommandData.f);
		message.sendToTarget();
	}

	/**
	 * Deletes a single image from the files dir and its entries from the cache.
	 * @param key may be null, then nothing is deleted.
	 */
	private void doDeleteFromDisk(String key) {
		ImageCache cache = imageCache;
		synchronized (ImageCache.lock) {
			// A null key deletes nothing and posts no message.
			if (key != null) {
				try {
					synchronized (ImageCache.lock) {
						// The inner catch lets the cache entries be removed even when deleting the
						// file throws.
						try {
							ImageCache.deleteFile(AppInitProvider.instance.getContext().getFilesDir(), key);
						} catch (Throwable e) {
							Logger.warn("ImageCache", "", e);
						}
					}
					// One cache entry can exist per ImageType, so the key for every type is
					// removed.
					for (ImageType type : (List<ImageType>) cache.types) {
						cache.remove(ImageCache.cacheKey(key, type));
					}
				} catch (Throwable e) {
					Logger.warn("ImageCache", "", e);
				}
			}
		}
	}

	/**
	 * Removes the cached files whose names start with "drawer_".
	 */
	private void doClearDownloadDir() {
		ImageCache cache = ImageCache.getInstance();
		File cacheDir = AppInitProvider.instance.getContext().getCacheDir();
		PrefixJpegFilter filter = new PrefixJpegFilter();
		filter.prefix = "drawer_";
		// Only names with the "drawer_" prefix that PrefixJpegFilter accepts are listed; each is
		// removed from the cache by its file name.
		File[] files = cacheDir.listFiles(filter);
		ArrayList<String> names = new ArrayList<>();
		for (File file : files) {
			names.add(file.getName());
		}
		for (String name : names) {
			cache.remove(name);
		}
	}
}
