/*
 * Frame callback for a CameraSurfaceView that accepts every frame and, while the camera session is
 * open, posts it to the view's frameHandler as IndexedRunnable variant 11.
 */
package app.camera;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.Handler;

import app.jobs.IndexedRunnable;
import com.talbemex.capture.camera.CameraSurfaceView;

public final class ViewFrameCallback extends FrameCallback
{
    public final CameraSurfaceView surfaceView;
    public final CameraHelper listener;

    public ViewFrameCallback(CameraSurfaceView surfaceView, int interval, CameraHelper listener) {
        super(interval);
        this.surfaceView = surfaceView;
        this.listener = listener;
    }

    @Override
    public final void onFrame(Image image, PixelFormat2 format, CaptureResult result) {
        CameraSurfaceView surfaceView = this.surfaceView;
        Handler handler = surfaceView.frameHandler;
        if (handler != null && surfaceView.camera.session != null) {
            handler.post(new IndexedRunnable(11, this, image));
        } else {
            // With no handler or no session, the Image is closed here, which returns its buffer to
            // the ImageReader.
            image.close();
        }
    }

    @Override
    public final boolean shouldProcess() {
        return true;
    }
}
