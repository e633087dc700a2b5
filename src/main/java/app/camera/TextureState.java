/*
 * A surface texture held with its view and size in pixels.
 */
package app.camera;

import android.graphics.SurfaceTexture;

import com.talbemex.capture.camera.CameraSurfaceView;

public final class TextureState {
    public SurfaceTexture texture;
    public CameraSurfaceView view;
    public int width;
    public int height;
}
