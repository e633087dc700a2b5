package app.core;

import android.media.ImageReader;
import android.os.Handler;
import android.view.Surface;

import com.talbemex.capture.camera.CameraSurfaceView;

import app.camera.Camera2Wrapper;

/**
 * Runnable posted to a camera thread's handler, its work chosen by kind: 10 from
 * Camera2Wrapper.closeCamera, 12 from CameraSurfaceView.closeCamera. A kind with no work runs as
 * a no-op.
 */
public final class MessageTask implements Runnable {
    public final int kind;
    public final Object owner;
    public final Handler handler;

    public MessageTask(int kind, Object owner, Handler handler) {
        this.kind = kind;
        this.owner = owner;
        this.handler = handler;
    }

    @Override
    public void run() {
        switch (kind) {
            case 10: {
                // The readers and preview surface that closeCamera set aside.
                Camera2Wrapper camera = (Camera2Wrapper) owner;
                for (Object reader : camera.pendingClose) {
                    ((ImageReader) reader).close();
                }
                camera.pendingClose.clear();
                for (Object surface : camera.pendingSurfaces) {
                    ((Surface) surface).release();
                }
                camera.pendingSurfaces.clear();
                return;
            }
            case 12:
                // Frames queued on this thread before it are done; the RAW buffer pool goes.
                ((CameraSurfaceView) owner).bufferPool = null;
                return;
            default:
                return;
        }
    }
}
