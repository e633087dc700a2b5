/*
 * Carries the SurfaceTexture onto which CameraWorkerThread's message 0 attaches the preview.
 */
package app.camera;

import android.graphics.SurfaceTexture;

public final class SurfaceTextureHolder
{
	public SurfaceTexture texture;
}
