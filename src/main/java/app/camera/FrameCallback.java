/*
 * Base type for per-frame consumers of camera Images. Subclasses say through shouldProcess whether
 * a frame is wanted and receive it, with its format and capture result, in onFrame; interval is
 * fixed at construction and counter starts at zero.
 */
package app.camera;

import android.hardware.camera2.CaptureResult;
import android.media.Image;

public abstract class FrameCallback
{
    public final int interval;
    public int counter;

    public FrameCallback(int interval) {
        super();
        this.interval = interval;
        this.counter = 0;
    }

    public abstract void onFrame(Image image, PixelFormat2 format, CaptureResult result);

    public abstract boolean shouldProcess();
}
