package app.image;

import android.graphics.Bitmap;

/**
 * Holds a bitmap together with its name and an optional key.
 */
public final class BitmapHolder {

	/**
	 * Holds the android bitmap instance.
	 */
	public Bitmap bitmap = null;
	/**
	 * Optional 'key' that is associated with the instance.
	 */
	public final String key;
	public final String name;
	/** The payload the bitmap is stored for (the name) and the address it came from (the key). */
	public final String payloadId, url;

	/**
	 * The key stays null and the bitmap starts null; the capture task fills in the bitmap later.
	 */
	public BitmapHolder(String activityName) {
		key = null;
		name = activityName;
		payloadId = activityName;
		url = null;
	}

	public BitmapHolder(String name, String key, Bitmap bitmap) {
		this.bitmap = bitmap;
		this.key = key;
		this.name = name;
		this.payloadId = name;
		this.url = key;
	}
}
