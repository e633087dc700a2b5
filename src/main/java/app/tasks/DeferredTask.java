package app.tasks;

import android.graphics.Point;
import android.util.Log;

import com.talbemex.capture.camera.CameraSurfaceView;
import com.talbemex.dms.internal.SdkInitProvider;
import com.talbemex.dms.internal.readers.audioreader.AudioNative;

import java.io.File;

import app.camera.Camera2Wrapper;
import app.camera.CameraApi;
import app.camera.CameraController;
import app.camera.CameraHelper;
import app.camera.CameraPreview;
import app.camera.CameraWrapper;
import app.camera.SessionStateCallback;
import device.compat.DeviceFlags;

/**
 * The app's small deferred tasks in one Runnable; kind says which: 0 the audio
 * detector's feeding loop, 4 an AutoScroller frame, 13 a Camera2 session that failed to configure,
 * 14 a CameraHelper's camera set-up, 15 a camera view whose texture was ready before the camera,
 * 16 a camera view's preview transform, 17 the forceCamera1API flag load, 18 the knowledge-base
 * watcher's loop.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object obj;

    public DeferredTask(int kind, Object obj) {
        this.kind = kind;
        this.obj = obj;
    }

    public DeferredTask(AudioNative reader) {
        this(0, reader);
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                // AudioNative's worker: feeds each filled buffer to the detector as it comes, until
                // release() interrupts the thread.
                AudioNative reader = (AudioNative) this.obj;
                while (!Thread.currentThread().isInterrupted()) {
                    AudioNative.feedAudio(reader, reader.bufferQueue.feed);
                }
                return;
            }
            case 4: {
                // ui.AutoScroller's scroll animation: while it animates, the list moves by the
                // vertical delta each frame.
                ui.AutoScroller scroller = (ui.AutoScroller) this.obj;
                if (scroller.animating) {
                    scroller.listView.scrollListBy((int) scroller.state.deltaY);
                    scroller.target.postOnAnimation(this);
                }
                return;
            }
            case 13: {
                // Same handling as a failed repeating request in onConfigured.
                Camera2Wrapper camera = (Camera2Wrapper) ((SessionStateCallback) this.obj).owner.target;
                camera.onError(null, 4);
                camera.closeCamera();
                return;
            }
            case 14: {
                // The one controller is made by the first helper: Camera2 where a back camera
                // qualifies and no Camera1 override applies, else Camera1. The latest helper
                // receives the frames and errors.
                CameraHelper helper = (CameraHelper) this.obj;
                synchronized (CameraController.class) {
                    if (CameraController.instance == null) {
                        CameraController.instance = helper.api != CameraApi.Camera1 && Camera2Wrapper.isCamera2Usable()
                                ? new Camera2Wrapper() : new CameraWrapper();
                    }
                }
                CameraController controller = CameraController.instance;
                controller.callback = helper;
                if (helper.readyListener != null) {
                    controller.addListener(helper.readyListener);
                }
                return;
            }
            case 15: {
                // The texture came up before the camera was started: hand it in again.
                CameraSurfaceView view = (CameraSurfaceView) this.obj;
                if (view.getSurfaceTexture() != null) {
                    view.onSurfaceTextureAvailable(view.getSurfaceTexture(), view.getWidth(), view.getHeight());
                }
                return;
            }
            case 16: {
                // Scales the preview to fill the view without distortion (centre crop) and keeps
                // the part of the frame left visible in cropRect.
                CameraPreview view = (CameraPreview) this.obj;
                CameraController controller = CameraController.instance;
                Point size = controller != null ? controller.getPreviewSize() : null;
                int width = view.getWidth();
                int height = view.getHeight();
                if (size == null || size.x == 0 || size.y == 0 || width == 0 || height == 0) {
                    return;
                }
                // Frames are in sensor orientation; at 90 or 270 degrees the view shows them turned.
                boolean turned = controller.getOrientation() % 180 != 0;
                float frameWidth = turned ? size.y : size.x;
                float frameHeight = turned ? size.x : size.y;
                float scale = Math.max(width / frameWidth, height / frameHeight);
                float scaleX = frameWidth * scale / width;
                float scaleY = frameHeight * scale / height;
                view.transformMatrix.setScale(scaleX, scaleY, width / 2.0f, height / 2.0f);
                view.setTransform(view.transformMatrix);
                view.cropRect.set((1 - 1 / scaleX) / 2, (1 - 1 / scaleY) / 2, (1 + 1 / scaleX) / 2, (1 + 1 / scaleY) / 2);
                return;
            }
            case 17: {
                // CameraOpener leaves this file when Camera2 could not feed a surface.
                DeviceFlags flags = (DeviceFlags) this.obj;
                flags.enabled = new File(SdkInitProvider.instance.context.getFilesDir(), "forceCamera1API").exists();
                Log.i("CameraApiOverride", "Camera: Force Camera1 flag loaded: " + flags.enabled);
                return;
            }
            case 18: {
                // The scan screen's knowledge-base watcher thread.
                ((app.scanner.KbUpdateWatcher) this.obj).watch();
                return;
            }
            default:
                return;
        }
    }
}
