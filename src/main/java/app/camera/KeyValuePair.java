/*
 * Pairs a capture request key with its integer value for Camera2Wrapper's request queue, storing
 * the value as an Object.
 */
package app.camera;

import android.hardware.camera2.CaptureRequest;

public final class KeyValuePair {
    public final CaptureRequest.Key key;
    public final Object value;

    public KeyValuePair(CaptureRequest.Key key, Integer value) {
        this.key = key;
        this.value = value;
    }
}
