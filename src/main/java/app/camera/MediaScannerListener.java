/*
 * Starts the Camera2 open sequence once a MediaScannerConnection connects. It needs the still
 * ImageReader, plus the raw ImageReader when rawCapture is set, and runs
 * CameraOpener.prepareCamera on the reader surface. It then posts a DispatchRunnable variant 6
 * with the session's output surfaces and the selected camera id to the wrapper's handler. Missing
 * readers end with error code 8 and a missing camera id with code 3, each followed by closeCamera.
 */
package app.camera;

import android.media.ImageReader;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import app.tasks.DispatchRunnable;

import java.util.Arrays;
import java.util.List;

public final class MediaScannerListener implements MediaScannerConnection.MediaScannerConnectionClient
{
    public final Camera2Wrapper owner;

    public MediaScannerListener(Camera2Wrapper owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onMediaScannerConnected() {
        Camera2Wrapper camera = this.owner;
        if (camera.stillReader != null) {
            // Raw capture was requested but its reader is absent, so error 8 is reported and the
            // camera closed.
            if (camera.rawCapture && camera.rawReader == null) {
                camera.onError(null, 8);
                camera.closeCamera();
            } else {
                boolean rawCapture = camera.rawCapture;
                ImageReader reader = camera.rawReader;
                // With raw capture, the raw reader's surface is checked; otherwise the still
                // reader's.
                if (!rawCapture) {
                    reader = camera.stillReader;
                }

                Surface readerSurface = reader.getSurface();
                CameraOpener opener = Camera2Wrapper.apiOverride;
                // Camera selection and the surface check happen here. What follows depends only on
                // whether opener.cameraInfo then yields a camera id.
                opener.prepareCamera(readerSurface);
                CameraCapabilities info = opener.cameraInfo;
                String cameraId;
                if (info != null) {
                    cameraId = info.characteristics.getId();
                } else {
                    cameraId = null;
                }

                if (cameraId != null) {
                    Surface[] surfaces;
                    // The session outputs are the preview surface, the still reader and, when
                    // present, the raw reader.
                    if (camera.rawReader == null) {
                        surfaces = new Surface[]{camera.surface, camera.stillReader.getSurface()};
                    } else {
                        surfaces = new Surface[]{camera.surface, camera.stillReader.getSurface(), camera.rawReader
                                .getSurface()};
                    }

                    // SessionStateCallback adds these same surfaces as request targets. A target
                    // missing from this list would make setRepeatingRequest throw
                    // IllegalArgumentException, which is reported as code 8.
                    List surfaceList = Arrays.asList(surfaces);
                    // The handler thread is created once and reused. DeviceStateCallback and
                    // SessionStateCallback post their follow-up work to this handler.
                    if (camera.thread == null) {
                        HandlerThread thread = new HandlerThread("com.talbemex.capture.camera.Camera2Wrapper");
                        camera.thread = thread;
                        thread.start();
                        camera.handler = new Handler(camera.thread.getLooper());
                    }

                    camera.handler.post(new DispatchRunnable(camera, surfaceList, cameraId, 6));
                } else {
                    camera.onError(null, 3);
                    camera.closeCamera();
                }
            }
        } else {
            camera.onError(null, 8);
            camera.closeCamera();
        }

    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
