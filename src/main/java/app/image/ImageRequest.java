package app.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.metrics.SettingsStore;

public final class ImageRequest {

	public static int instanceCount = 0;

	public int requestId;

	/**
	 * Key of the bitmap in the image cache.
	 */
	public String cacheKey;

	/**
	 * Path the image is read from.
	 */
	public String path;
	public Bitmap result;
	public int  height;
	public int  width;
	public int  rotation;
	public boolean mirror;
	/**
	 * Not the same as {@link #result}. Resize method has been applied.
	 */
	public boolean done;
	public SettingsStore callback;
	public ImageLoadable listener;
	public ImageView target;
	/**
	 * The load task reads this between its steps, so setting it stops the work at the next check.
	 */
	public boolean cancelled;

	@Override
	public int hashCode() {
		// Constant so that requests equal by requestId always hash alike; every request falls into
		// the same bucket.
		return 42;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality depends only on requestId, not on key, path or size.
		return (obj instanceof ImageRequest) && (((ImageRequest) obj).requestId == requestId);
	}
}
