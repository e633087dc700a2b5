package app.net;

/**
 * Holds the payload string that a read payload was remapped to (the resolver's cache), or nothing
 * (the metrics client's sender, the barcode reader's per-entry placeholder).
 */
public final class PayloadHolder {
    public final String payload;

    public PayloadHolder() {
        this(null);
    }

    public PayloadHolder(String payload) {
        this.payload = payload;
    }
}
