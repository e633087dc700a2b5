package app.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;

import com.talbemex.capture.camera.AlertDialogActivity;
import com.talbemex.dms.internal.SdkInitProvider;

import state.EnumOrdinals;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Base for camera backends. One process-wide controller is published in the static instance field,
 * and preview format and size are shared statics across all controllers.
 */
public abstract class CameraController {
    public static int previewFormat;
    public static Point previewSize;
    public static CameraController instance;
    public WeakReference owner = new WeakReference(null);
    /**
     * Keys are held weakly, so a listener referenced nowhere else can drop out of the map; values
     * are always null.
     */
    public final WeakHashMap listeners = new WeakHashMap();

    public CameraHelper callback;
    public int state;

    public static boolean usesCamera2() {
        CameraController cameraController = instance;
        return (cameraController instanceof Camera2Wrapper) && Camera2Wrapper.isCamera2Usable();
    }


    public abstract void refocus();


    /**
     * Does nothing while no callback is attached; otherwise the code's ordinal goes to
     * AlertDialogActivity, which maps it back to the code.
     */
    public final void showError(int errorCode) {
        if (this.callback != null) {
            Context context = SdkInitProvider.instance.context;
            Intent intent = new Intent(context, (Class<?>) AlertDialogActivity.class);
            intent.putExtra("ErrorCode", EnumOrdinals.ordinal(errorCode));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public abstract void setTorch(boolean enabled);

    public final void addListener(CameraReadyListener cameraReadyListener) {
        // WeakHashMap is not thread-safe; removal in CameraPreview.stopRendering locks this same
        // map.
        synchronized (this.listeners) {
            this.listeners.put(cameraReadyListener, null);
        }
    }

    public abstract boolean hasFlash();

    public abstract int getOrientation();


    /**
     * Returns the shared static, so every controller reports the same size.
     */
    public Point getPreviewSize() {
        return previewSize;
    }
}
