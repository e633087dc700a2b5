/*
 * Camera1 preview callback that wraps each preview buffer in a YUV420 Frame sized from the static
 * previewSize and hands it to FrameQueue.DEFAULT for FrameProcessorThread. Buffers return to the
 * camera in two ways. A frame overwritten before the consumer took it is returned at once, and
 * processed frames are drained from bufferQueue on every callback.
 */
package app.camera;

import android.hardware.Camera;

import app.cache.CacheIndex;

public final class PreviewCallbackImpl implements Camera.PreviewCallback
{
    /**
     * Static and replaced by every new instance, so all instances read the size installed last.
     */
    public static CacheIndex previewSize;
    public final FrameQueue frameQueue;

    public PreviewCallbackImpl() {
        previewSize = new CacheIndex(this, 0);
        this.frameQueue = FrameQueue.DEFAULT;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = (Camera.Size) previewSize.value;
        Frame frame = new Frame(data, size.width, size.height, size.width, PixelFormat2.YUV420);
        FrameQueue queue = this.frameQueue;
        Frame replaced = queue.swapPending(frame);
        Frame processed;
        if (replaced != null) {
            camera.addCallbackBuffer((byte[]) replaced.data);
        }

        // hand the buffers of processed frames back to the camera
        while (true) {
            processed = (Frame) queue.bufferQueue.poll();
            if (processed == null) {
                break;
            }

            camera.addCallbackBuffer((byte[]) processed.data);
        }
    }
}
