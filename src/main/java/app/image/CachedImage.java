/*
 * Mutable record of a cached bitmap with its key, file name and saved flag.
 */
package app.image;

import android.graphics.Bitmap;

import app.history.ComponentDispatcher;

public final class CachedImage {
	public ComponentDispatcher metadata;
	public String key;
	public String fileName;
	public Bitmap bitmap;
	public boolean saved;
}
