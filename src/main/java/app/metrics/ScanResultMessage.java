package app.metrics;

import app.ui.main.FullscreenHolder;

/**
 * Sent to ResultSet.handler: for what 1, data is a ScanResultPayload and kind tells where it came
 * from (1 camera, 2 microphone); for what 2, data is the ErrorCode.
 */
public final class ScanResultMessage {
    public final FullscreenHolder holder;
    public final Object data;
    public final int kind;

    public ScanResultMessage(FullscreenHolder holder, Object data, int kind) {
        this.holder = holder;
        this.data = data;
        this.kind = kind;
    }
}
