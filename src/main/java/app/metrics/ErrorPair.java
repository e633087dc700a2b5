package app.metrics;

import barcode.talbemex.Payload;

/** A failed resolve's payload and reason, posted to the main thread. */
public final class ErrorPair {
    public final Payload payload;
    public final int reason;

    public ErrorPair(Payload payload, int reason) {
        this.payload = payload;
        this.reason = reason;
    }
}
