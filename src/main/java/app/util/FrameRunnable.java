/*
 * Copies every plane of a camera image into pooled buffers, wraps them with the capture result in
 * a frame, and hands it to the default frame queue, recycling any frame it replaces.
 */
package app.util;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

import com.talbemex.capture.camera.CameraSurfaceView;

import app.camera.Frame;
import app.camera.FrameQueue;
import app.camera.PixelFormat2;
import app.camera.Plane;
import app.camera.SurfaceFrameCallback;

/**
 * A RAW image from the raw reader going to the frame queue, copied into buffers from the view's
 * pool (of poolSize entries) so the image goes back to its reader at once.
 */
public final class FrameRunnable implements Runnable {
    public final SurfaceFrameCallback callback;
    public final Image image;
    public final PixelFormat2 format;
    public final CaptureResult result;
    public final int poolSize;

    public FrameRunnable(SurfaceFrameCallback callback, Image image, PixelFormat2 format, CaptureResult result, int poolSize) {
        this.callback = callback;
        this.image = image;
        this.format = format;
        this.result = result;
        this.poolSize = poolSize;
    }

    @Override
    public final void run() {
        CameraSurfaceView view = this.callback.surfaceView;
        try {
            Image.Plane[] source = this.image.getPlanes();
            // When the pool gives nothing, or a set with another plane count, fresh empty slots
            // are made and filled below with copied planes.
            Plane[] planes = CameraSurfaceView.takeBuffer(view, this.format, this.poolSize);
            if (planes == null || planes.length != source.length) {
                planes = new Plane[source.length];
            }
            for (int i = 0; i < source.length; i++) {
                // The image's buffers are only valid until it is closed, so their content is
                // copied rather than kept.
                Plane plane = new Plane(source[i].getBuffer(), source[i].getPixelStride(), source[i].getRowStride());
                if (planes[i] == null) {
                    planes[i] = new Plane(plane);
                } else {
                    planes[i].copyFrom(plane);
                }
            }
            Frame frame = new Frame(planes, this.image.getWidth(), this.image.getHeight(), source[0].getRowStride(), this.format);
            frame.captureResult = this.result;
            // swapPending returns the frame it displaces, if any; that frame's buffers go back to
            // the view's pool.
            Frame dropped = FrameQueue.DEFAULT.swapPending(frame);
            if (dropped != null) {
                view.recycleBuffer(dropped);
            }
        } finally {
            this.image.close();
        }
    }
}
