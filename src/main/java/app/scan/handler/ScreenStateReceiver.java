package app.scan.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.camera.CameraPreview;

/**
 * Screen on/off receiver; kind 1 serves a camera view: screen off stops the camera (1001), screen
 * on brings it back (1000) when the view's window is shown and the camera is not running.
 */
public final class ScreenStateReceiver extends BroadcastReceiver {
    public final int kind;
    public final Object owner;

    public ScreenStateReceiver(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (this.kind == 1) {
            CameraPreview view = (CameraPreview) this.owner;
            if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
                view.handler.sendEmptyMessage(1001);
            } else if (!view.running && view.windowVisibility == 0) {
                view.handler.sendEmptyMessage(1000);
            }
        }
    }
}
