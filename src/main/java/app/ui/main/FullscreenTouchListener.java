/*
 * Refocuses the camera when a finger first touches the list, without taking the touch away from
 * the RecyclerView.
 */
package app.ui.main;

import android.view.MotionEvent;

import app.camera.CameraController;

import com.talbemex.corvallis.activities.main.FullscreenActivity;

import androidx.recyclerview.widget.RecyclerView;

public final class FullscreenTouchListener implements RecyclerView.OnItemTouchListener {
    public final FullscreenActivity activity;
    public final int kind;

    public FullscreenTouchListener(FullscreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent event) {
        // Both branches run the same steps, so kind changes nothing here.
        switch (this.kind) {
            case 0: {
                FullscreenActivity activity = this.activity;
                int action = event.getAction();
                // getAction() equal to 0 is ACTION_DOWN. A second finger reports
                // ACTION_POINTER_DOWN with an index, so only the first touch refocuses the camera.
                // The camera refocuses only when the activity has a controller.
                if (action == 0 && activity.cameraController != null) {
                    CameraController cam = CameraController.instance;
                    if (cam != null) {
                        cam.refocus();
                    }
                }
                // Returning false lets the RecyclerView go on scrolling and handling clicks as
                // usual; the touch is only observed.
                return false;
            }
            default: {
                FullscreenActivity activity = this.activity;
                int action = event.getAction();
                if (action == 0) {
                    if (activity.cameraController != null) {
                        CameraController cam = CameraController.instance;
                        if (cam != null) {
                            cam.refocus();
                        }
                    }
                }
                return false;
            }
        }
    }

    /**
     * Empty because RecyclerView calls this only after onInterceptTouchEvent has returned true,
     * which never happens here.
     */
    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent event) {
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean intercept) {
    }
}
