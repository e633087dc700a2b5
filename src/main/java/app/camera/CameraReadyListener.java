/*
 * Notified from CameraWorkerThread's open step once the camera's parameters, preview size and
 * flash support are set.
 */
package app.camera;

public interface CameraReadyListener {
    void onCameraReady();
}
