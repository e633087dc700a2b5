/*
 * Consumer side of the Camera1 frame hand-off through FrameQueue.DEFAULT. The loop blocks on the
 * queue's semaphore and takes the single pending frame under the queue lock. It passes the frame
 * to the FrameListener of the CameraHelper found on CameraController.instance, then puts it on
 * bufferQueue so PreviewCallbackImpl can give its buffer back to the camera. The loop ends only
 * after stopped is set and the thread next wakes.
 */
package app.camera;

import java.util.concurrent.locks.ReentrantLock;

public final class FrameProcessorThread extends Thread {
    public final FrameQueue queue = FrameQueue.DEFAULT;
    public boolean stopped = false;

    @Override
    public final void run() {
        CameraHelper helper = null;

        while (!this.stopped) {
            FrameQueue queue = this.queue;
            Frame frame = null;
            try {
                // Permits can outnumber frames, because swapPending releases one on every call
                // even when it overwrote an unconsumed frame. A wake-up that finds pending null
                // delivers nothing.
                queue.frameAvailable.acquire();
                if (!queue.stopped) {
                    ReentrantLock lock = queue.lock;
                    lock.lock();

                    try {
                        frame = queue.pending;
                        queue.pending = null;
                    } finally {
                        lock.unlock();
                    }
                }
            } catch (InterruptedException ignored) {
            }

            // The helper is looked up on each pass until one is found, then kept for the thread's
            // life.
            if (helper == null) {
                CameraController controller = CameraController.instance;
                if (controller != null) {
                    helper = controller.callback;
                }
            }

            if (helper != null && frame != null && !queue.stopped) {
                try {
                    FrameListener listener = helper.listener;
                    if (listener != null) {
                        listener.onFrame(frame);
                    }
                } catch (Exception ignored) {
                }

                // Listener exceptions are ignored above, so the frame still reaches bufferQueue
                // and its buffer is not lost.
                queue.bufferQueue.add(frame);
            }
        }

    }
}
