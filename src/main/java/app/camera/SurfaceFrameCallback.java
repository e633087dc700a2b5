/*
 * Frame callback for a CameraSurfaceView that accepts every third frame and posts each delivered
 * frame to the view's frameHandler as FrameRunnable variant 2.
 */
package app.camera;

import android.hardware.camera2.CaptureResult;
import android.media.Image;
import android.os.Handler;

import app.util.FrameRunnable;
import com.talbemex.capture.camera.CameraSurfaceView;

public final class SurfaceFrameCallback extends FrameCallback
{
    public final CameraSurfaceView surfaceView;
    public int frameCount = 0;

    public SurfaceFrameCallback(CameraSurfaceView surfaceView, int interval) {
        super(interval);
        this.surfaceView = surfaceView;
    }

    @Override
    public final void onFrame(Image image, PixelFormat2 format, CaptureResult result) {
        Handler handler = this.surfaceView.frameHandler;
        handler.post(new FrameRunnable(this, image, format, result, 2));
    }

    @Override
    public final boolean shouldProcess() {
        // Post-increment tests the old count: calls 0, 3 and 6 return true, while 1, 2, 4 and 5
        // return false.
        return this.frameCount++ % 3 == 0;
    }
}
