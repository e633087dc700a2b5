package app.jobs;

import android.media.Image;

import app.camera.Camera2Wrapper;
import app.camera.DeviceStateCallback;
import app.camera.Frame;
import app.camera.FrameQueue;
import app.camera.Plane;

/**
 * Deferred camera work, by kind: 9 a Camera2 session that could not be created, 11 a YUV image
 * from the still reader going to the frame queue.
 */
public final class IndexedRunnable implements Runnable {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public IndexedRunnable(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 9: {
                Camera2Wrapper camera = (Camera2Wrapper) ((DeviceStateCallback) this.owner).owner.target;
                camera.onError((Exception) this.arg, 4);
                camera.closeCamera();
                return;
            }
            case 11: {
                // The planes are copied so the image goes back to its reader at once. A frame the
                // reader thread has finished with (bufferQueue) lends its buffers to the copy.
                Image image = (Image) this.arg;
                try {
                    Frame wrapped = Frame.fromImage(image);
                    Plane[] planes = (Plane[]) wrapped.data;
                    FrameQueue queue = FrameQueue.DEFAULT;
                    Frame used = (Frame) queue.bufferQueue.poll();
                    Plane[] copy = used != null && used.data instanceof Plane[] && ((Plane[]) used.data).length == planes.length
                            ? (Plane[]) used.data : new Plane[planes.length];
                    for (int i = 0; i < planes.length; i++) {
                        if (copy[i] == null) {
                            copy[i] = new Plane(planes[i]);
                        } else {
                            copy[i].copyFrom(planes[i]);
                        }
                    }
                    Frame dropped = queue.swapPending(new Frame(copy, wrapped));
                    if (dropped != null) {
                        queue.bufferQueue.add(dropped);
                    }
                } finally {
                    image.close();
                }
                return;
            }
            default:
                return;
        }
    }
}
