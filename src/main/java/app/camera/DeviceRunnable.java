/*
 * Runs on the camera wrapper's handler to finish a device failure. Variant 0, posted for a
 * disconnect, only closes the open CameraDevice; any other variant first reports error code 2 to
 * the Camera2Wrapper and then closes it. Closing leads Camera2 to call
 * DeviceStateCallback.onClosed, which clears device and session.
 */
package app.camera;

import android.hardware.camera2.CameraDevice;

public final class DeviceRunnable implements Runnable
{
    public final int which;
    public final DeviceStateCallback owner;

    public DeviceRunnable(DeviceStateCallback owner, int which) {
        super();
        this.which = which;
        this.owner = owner;
    }

    @Override
    public final void run() {
        CameraDevice device;
        DeviceStateCallback callback = this.owner;
        switch (this.which) {
            case 0:
                device = ((Camera2Wrapper) callback.owner.target).device;
                if (device != null) {
                    device.close();
                }
                break;
            default:
                ((Camera2Wrapper) callback.owner.target).onError(null, 2);
                device = ((Camera2Wrapper) callback.owner.target).device;
                if (device != null) {
                    device.close();
                }
                break;
        }
    }
}
