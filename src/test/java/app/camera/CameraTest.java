/*
 * Drives the camera layer under Robolectric the way the scan screen does. Setup clears the static
 * singletons, and each test registers a fake Camera2 or Camera1 device. It then builds a
 * CameraHelper and hands the view a surface texture, polling until background work settles.
 * Shadows supply surface detection, a session that refuses abortCaptures once closed, a camera
 * held elsewhere, and a Camera1 device failing one setup step. Tests check frames reaching the
 * listener, torch and focus requests, cleanup on close, and the ErrorCode in the started
 * activity's intent. They also check the switch from Camera2 to Camera1 through a flag file and a
 * process kill.
 */
package app.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.os.Handler;
import android.view.Surface;

import androidx.activity.result.c_2;

import com.talbemex.capture.camera.AlertDialogActivity;
import com.talbemex.capture.camera.CameraSurfaceView;
import com.talbemex.dms.internal.SdkInitProvider;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import app.metrics.KbManager;
import device.compat.DeviceFlags;

/** The camera layer on Robolectric's camera, driven as the scan screen drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = {CameraTest.ShadowSurfaceUtils.class, CameraTest.ShadowSession.class})
public class CameraTest {
    /** The device's surface query: every surface is a GPU texture consumer (PRIVATE format). */
    @Implements(className = "android.hardware.camera2.utils.SurfaceUtils", isInAndroidSdk = false)
    public static class ShadowSurfaceUtils {
        /**
         * Both answers are fixed, so every surface, including the view's texture, reports the same
         * type and usage.
         */
        @Implementation protected static int nativeDetectSurfaceType(Surface s) { return 34; }
        @Implementation protected static long nativeDetectSurfaceUsageFlags(Surface s) { return 0x100; }
    }

    /** Robolectric's session lacks abortCaptures, which closeCamera calls; as a device's, a closed one refuses it. */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class ShadowSession extends org.robolectric.shadows.ShadowCameraCaptureSessionImpl {
        /**
         * Set by close so abortCaptures can tell an open session from a closed one.
         */
        boolean closed;
        @Implementation protected void abortCaptures() {
            // On an open session abortCaptures does nothing.
            if (closed) throw new IllegalStateException("Session has been closed");
        }
        @Override @Implementation protected void close() {
            closed = true;
            // Still delegates, so Robolectric's own close handling runs after the flag is set.
            super.close();
        }
    }

    /** A camera another app holds: Camera2 refuses to open it. */
    @Implements(CameraManager.class)
    public static class ShadowCameraInUse extends org.robolectric.shadows.ShadowCameraManager {
        @Implementation protected void openCamera(String id, CameraDevice.StateCallback callback, Handler handler) throws CameraAccessException {
            // Every open attempt throws before any state callback fires, so the app never receives
            // a device.
            throw new CameraAccessException(CameraAccessException.CAMERA_IN_USE);
        }
    }

    /** A Camera1 device that fails the named step of its setup after opening. */
    @Implements(Camera.class)
    public static class ShadowFailingCamera extends org.robolectric.shadows.ShadowCamera {
        /**
         * Name of the step to fail, or null for none; camera1FailingAt sets it before the camera
         * opens.
         */
        static String failing;
        @Override @Implementation protected Camera.Parameters getParameters() {
            // Robolectric's open reads them itself first (leaving them set); the app's read fails.
            if ("getParameters".equals(failing) && ReflectionHelpers.getField(this, "parameters") != null) {
                throw new RuntimeException("getParameters failed");
            }
            // Any other read returns the shadow's stored parameters.
            return super.getParameters();
        }
        @Override @Implementation protected void setParameters(Camera.Parameters parameters) {
            // A refused write throws before the superclass runs, so the stored parameters stay
            // unchanged.
            if ("setParameters".equals(failing)) throw new RuntimeException("setParameters failed");
            super.setParameters(parameters);
        }
        @Implementation protected void setPreviewTexture(SurfaceTexture texture) throws IOException {
            // The superclass is never called, so a call that does not fail only returns.
            if ("setPreviewTexture".equals(failing)) throw new IOException("setPreviewTexture failed");
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    // The frame callback may run off the test thread, so a copy-on-write list lets the test read
    // it while frames are added.
    final List<Frame> frames = new CopyOnWriteArrayList<>();
    // Gets one "ready" entry for each ready callback from the helper.
    final List<String> ready = new CopyOnWriteArrayList<>();
    // Kept so tearDown can close a camera a test left open; tests that close it themselves set it
    // to null.
    CameraSurfaceView view;

    @Before
    public void setUp() {
        // Static singletons outlive a test in the same JVM, so each is cleared before the next
        // test builds its own.
        CameraController.instance = null;
        Camera2Wrapper.apiOverride.cameraManager = null;
        Camera2Wrapper.apiOverride.cameraInfo = null;
        c_2.registry = null;
        KbManager.instance = null;
        // The shared default queue's stopped flag would otherwise carry over from an earlier
        // test's close.
        FrameQueue.DEFAULT.stopped = false;
        // Runs the SDK's init provider as app start would, before any camera code reads its state.
        Robolectric.setupContentProvider(SdkInitProvider.class);
    }

    @After
    public void tearDown() {
        if (view != null) {
            // Destroying the texture is what closes the camera, the same path the tests use.
            view.onSurfaceTextureDestroyed(view.surfaceTexture);
        }
    }

    // Polls up to 500 rounds, each idling 10 ms of the main looper's clock and sleeping 10 ms of
    // real time. Posted main-thread work and camera threads both advance, for about 5 s in all.
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        // Checks once more, so a condition met in the last round still passes and a timeout fails
        // here.
        assertTrue(condition.getAsBoolean());
    }

    /** A FULL back camera; with outputs, YUV and preview ones at 1280x720. */
    void addBackCamera(boolean outputs) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        // Format 35 (YUV) for the frame reader and 34 for the preview, both 1280x720; the false
        // flag marks each as an output, not an input.
        StreamConfiguration[] sizes = {new StreamConfiguration(35, 1280, 720, false), new StreamConfiguration(34, 1280, 720, false)};
        // Empty duration arrays satisfy the map's constructor; the tests check no frame timing.
        StreamConfigurationDuration[] none = {};
        // With outputs false the map is null, which is what the fallback test relies on.
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, !outputs ? null : new StreamConfigurationMap(sizes, none, none,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, false, false));
        // Registered as camera id "0" with the same CameraManager the app queries.
        shadowOf(app.getSystemService(CameraManager.class)).addCamera("0", characteristics);
    }

    /** What the scan screen does: the helper with its listeners, then the view's texture arriving. */
    CameraController startCamera(CameraApi api) throws Exception {
        // The device flags must be loaded before the helper is built; after the metrics singleton
        // is created, the await waits for them.
        KbManager.getInstance();
        await(() -> DeviceFlags.instance.enabled != null);
        // Only the frame and ready callbacks are given. The controller appears in
        // CameraController.instance later, hence the wait.
        new CameraHelper(api, frames::add, null, () -> ready.add("ready"), null, null);
        await(() -> CameraController.instance != null);
        view = new CameraSurfaceView(app, null);
        // The texture arriving at 1080x1920 is what opens the camera.
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), 1080, 1920);
        return CameraController.instance;
    }

    @Test
    public void camera2OpensAndItsFramesReachTheListener() throws Exception {
        addBackCamera(true);
        Camera2Wrapper camera = (Camera2Wrapper) startCamera(CameraApi.Camera2);
        // Open means a capture session exists and the ready callback has fired exactly once.
        await(() -> camera.session != null && ready.size() == 1);
        // True because the characteristics set FLASH_INFO_AVAILABLE.
        assertTrue(camera.hasFlash());
        FakeImage image = new FakeImage();
        // The fake image goes straight to the reader's frame callback, skipping the capture
        // pipeline.
        camera.imageSaver.onFrame(image, PixelFormat2.YUV420P, null);
        // Both the delivered frame and the closed image are awaited, since the image must go back
        // once it is handled.
        await(() -> frames.size() == 1 && image.closed);
        assertEquals(1280, frames.get(0).width);
        // FakeImage set byte 0 of its plane to 7, so this shows the frame carries the image's own
        // data.
        assertEquals(7, ((Plane[]) frames.get(0).data)[0].buffer.get(0));
        // Closing: the readers and surface set aside are released on the camera thread; the raw pool goes.
        CameraSurfaceView.takeBuffer(view, PixelFormat2.SENSOR_RAW, 2);
        // The await below checks that the camera thread, the pending readers, the pending surfaces
        // and the view's buffer pool are all cleared.
        view.onSurfaceTextureDestroyed(view.surfaceTexture);
        await(() -> camera.thread == null && camera.pendingClose.isEmpty() && camera.pendingSurfaces.isEmpty() && view.bufferPool == null);
        // Already closed, so tearDown must not close it a second time.
        view = null;
    }

    @Test
    public void camera2WhoseSessionIsAlreadyClosedStillCloses() throws Exception {
        addBackCamera(true);
        Camera2Wrapper camera = (Camera2Wrapper) startCamera(CameraApi.Camera2);
        await(() -> camera.session != null);
        // Closing the session first means closeCamera meets a closed session, whose abortCaptures
        // throws in ShadowSession.
        camera.session.close();
        view.onSurfaceTextureDestroyed(view.surfaceTexture);
        // The device and thread must still be released despite that exception.
        await(() -> camera.device == null && camera.thread == null && camera.pendingClose.isEmpty());
        view = null;
    }

    @Test
    @Config(shadows = ShadowCameraInUse.class)
    public void camera2RefusedOpenShowsItsError() throws Exception {
        addBackCamera(true);
        startCamera(CameraApi.Camera2);
        // The refused open is reported by starting an activity whose intent carries an ErrorCode
        // extra.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("ErrorCode", 0));
    }

    // One 1280x720 plane with stride 1, returned as all three planes; close only records that it
    // happened.
    static class FakeImage extends Image {
        volatile boolean closed;
        final Plane plane = new Plane() {
            // Direct, like real image planes; the absolute put sets byte 0 and leaves the position
            // at 0.
            final ByteBuffer data = ByteBuffer.allocateDirect(1280 * 720).put(0, (byte) 7);
            @Override public int getRowStride() { return 1280; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return data; }
        };
        @Override public int getFormat() { return 35; }
        @Override public int getWidth() { return 1280; }
        @Override public int getHeight() { return 720; }
        @Override public long getTimestamp() { return 0; }
        @Override public int getTransform() { return 0; }
        @Override public int getScalingMode() { return 0; }
        /**
         * The same plane is returned three times; the test reads only plane 0.
         */
        @Override public Plane[] getPlanes() { return new Plane[] {plane, plane, plane}; }
        @Override public void close() { closed = true; }
    }

    @Test
    public void camera2TorchAndRefocusGoToTheRepeatingRequest() throws Exception {
        addBackCamera(true);
        Camera2Wrapper camera = (Camera2Wrapper) startCamera(CameraApi.Camera2);
        await(() -> camera.session != null);
        camera.setTorch(true);
        camera.refocus();
        // Each capture result with an AF state applies one queued change.
        for (int i = 0; i < 2; i++) {
            // Two results with an AF state, one for each queued change, so both the torch and the
            // refocus reach the builder.
            camera.stateCallback.onCaptureCompleted(camera.session, null,
                    TotalCaptureResultBuilder.newBuilder().set(CaptureResult.CONTROL_AF_STATE, 1).build());
        }
        // The torch shows in the request builder as FLASH_MODE_TORCH.
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) camera.requestBuilder.get(CaptureRequest.FLASH_MODE));
        assertEquals(CaptureRequest.CONTROL_AF_MODE_AUTO, (int) camera.requestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        // After both changes the controller's state is 2.
        assertEquals(2, camera.state);
    }

    /** Camera 0 as Camera1 sees it. */
    void addCamera1() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, info);
        // The package manager reports a camera, alongside the Camera1 info registered above.
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera.any", true);
    }

    @Test
    public void camera1PreviewFramesTorchAndRefocus() throws Exception {
        addCamera1();
        // Camera2 is asked for, but with only a Camera1 device registered the controller is the
        // Camera1 wrapper.
        CameraWrapper camera = (CameraWrapper) startCamera(CameraApi.Camera2);
        // Previewing must have started with three callback buffers queued before a frame is
        // pushed.
        await(() -> camera.previewing && shadowOf(camera.camera).getAddedCallbackBuffers().size() == 3);
        // Sized for a 640x480 frame at 1.5 bytes per pixel: 640*480*3/2 = 460800 bytes.
        shadowOf(camera.camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        await(() -> frames.size() == 1);
        // Camera1 frames are tagged YUV420.
        assertEquals(PixelFormat2.YUV420, frames.get(0).format);
        camera.setTorch(true);
        // Parameter changes are applied off the test thread, so the flash mode is polled.
        await(() -> "torch".equals(camera.camera.getParameters().getFlashMode()));
        camera.setTorch(false);
        await(() -> "off".equals(camera.camera.getParameters().getFlashMode()));
        camera.refocus();
        // On Camera1 a refocus becomes an autoFocus request.
        await(() -> shadowOf(camera.camera).hasRequestedAutoFocus());
    }

    /** Setup failing after Camera1 opened: its error shows and the camera is released. */
    void camera1FailingAt(String step, int errorCode) throws Exception {
        // Set before the camera opens, so the shadow fails the named step.
        ShadowFailingCamera.failing = step;
        addCamera1();
        CameraWrapper camera = (CameraWrapper) startCamera(CameraApi.Camera2);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // The intent carries one less than the code passed in, so 8 expects 7 and 2 expects 1.
        assertEquals(errorCode - 1, shadowOf(app).getNextStartedActivity().getIntExtra("ErrorCode", 0));
        // The wrapper clears its camera reference once it has released it.
        await(() -> camera.camera == null);
    }

    @Test
    @Config(shadows = ShadowFailingCamera.class)
    public void camera1UnreadableParametersReleaseIt() throws Exception {
        // Read and write failures share code 8, so the intent carries 7.
        camera1FailingAt("getParameters", 8);
    }

    @Test
    @Config(shadows = ShadowFailingCamera.class)
    public void camera1RefusedParametersReleaseIt() throws Exception {
        camera1FailingAt("setParameters", 8);
    }

    @Test
    @Config(shadows = ShadowFailingCamera.class)
    public void camera1PreviewTextureFailureReleasesIt() throws Exception {
        // A texture failure has its own code, 2, so the intent carries 1.
        camera1FailingAt("setPreviewTexture", 2);
    }

    @Test
    public void openFailureShowsItsMessageAndOkCloses() throws Exception {
        // No camera at all: Camera1 reports error 5.
        startCamera(CameraApi.Camera2);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The dialog activity is built from the very intent the camera layer started.
        AlertDialogActivity activity = Robolectric.buildActivity(AlertDialogActivity.class, intent).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(com.talbemex.capture.camera.R.string.cc_open_camera_permission_error),
                shadowOf(dialog).getMessage().toString());
        // Pressing OK and running the main looper must finish the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void camera2ThatCannotFeedTheSurfaceFallsBackToCamera1AfterRestart() throws Exception {
        // No stream configurations: the surface check cannot be made.
        addBackCamera(false);
        assertTrue(startCamera(CameraApi.Camera2) instanceof Camera2Wrapper);
        // The flag file in the files dir records that Camera2 must not be used.
        assertTrue(new File(app.getFilesDir(), "forceCamera1API").exists());
        // The app kills its own process so it relaunches and reads the flag.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The relaunched app reads the flag and opens Camera1.
        view.onSurfaceTextureDestroyed(view.surfaceTexture);
        view = null;
        // Singletons are reset as a new process would have them, while the flag file stays on
        // disk.
        CameraController.instance = null;
        KbManager.instance = null;
        addCamera1();
        // With the flag present, the same Camera2 request now gives the Camera1 wrapper.
        assertTrue(startCamera(CameraApi.Camera2) instanceof CameraWrapper);
    }

    @Test
    public void listedModelsAndTheFlagKeepCamera1() {
        addBackCamera(true);
        // The flags are set directly rather than loaded, so isCamera2Usable reads them at once.
        DeviceFlags.instance = new DeviceFlags();
        DeviceFlags.instance.enabled = false;
        // A FULL back camera on an unlisted model with the flag off can use Camera2.
        assertTrue(Camera2Wrapper.isCamera2Usable());
        ShadowBuild.setModel("LG-H955");
        // A listed model is kept on Camera1 even with the flag off.
        assertFalse(Camera2Wrapper.isCamera2Usable());
        ShadowBuild.setModel("Pixel");
        DeviceFlags.instance.enabled = true;
        // On an unlisted model, the flag being on is enough to keep Camera1.
        assertFalse(Camera2Wrapper.isCamera2Usable());
    }
}
