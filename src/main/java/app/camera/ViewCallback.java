/*
 * Passes camera-ready events to a preview: onCameraReady posts a DeferredTask built with code 16
 * to the preview's handler.
 */
package app.camera;

import com.talbemex.capture.camera.CameraSurfaceView;

public final class ViewCallback implements CameraReadyListener {
    public final CameraPreview view;

    public ViewCallback(CameraSurfaceView cameraSurfaceView) {
        this.view = cameraSurfaceView;
    }

    @Override
    public final void onCameraReady() {
        CameraPreview cameraPreview = this.view;
        app.tasks.DeferredTask task = new app.tasks.DeferredTask(16, cameraPreview);
        cameraPreview.handler.post(task);
    }
}
