package app.core;

import android.os.Handler;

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
            default:
                return;
        }
    }
}
