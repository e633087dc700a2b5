package app.tracking;

import java.util.HashMap;

import app.scanner.ContentType;
import app.scanner.RefreshState;
import barcode.model.Barcode;

/**
 * The scan screen's record of payloads it has handled. A payload counts as tracked (still to be
 * handled) until untrack records it, and again once its record needs a refresh (RefreshState: 5 s,
 * never for audio). states keeps the last correlation key per content type.
 */
public final class PayloadTracker {

    /** Handled payload strings, each with the RefreshState made when it was handled. */
    public final HashMap results = new HashMap();

    public final HashMap states = new HashMap();

    public boolean isTracked(String payload) {
        synchronized (results) {
            RefreshState handled = (RefreshState) results.get(payload);
            return handled == null || handled.needsRefresh(payload);
        }
    }

    public void untrack(String payload) {
        synchronized (results) {
            results.put(payload, new RefreshState(payload));
        }
    }

    /** True when key is a handled payload or the kept correlation key. */
    public boolean hasKey(String key) {
        synchronized (results) {
            if (results.containsKey(key)) {
                return true;
            }
        }
        RefreshState correlation = (RefreshState) states.get(ContentType.CorrelationKey);
        return correlation != null && correlation.key.equals(key);
    }

    /** The kind of content a payload string holds. */
    public static ContentType contentTypeOf(String payload) {
        Barcode barcode = new Barcode(payload);
        if (barcode.isAudio()) {
            return ContentType.Audio;
        } else if (barcode.isQrCode()) {
            return ContentType.QRCode;
        } else if (barcode.isPdf417()) {
            return ContentType.PDF417;
        } else if (barcode.isLinear()) {
            return ContentType.Barcode;
        } else if (barcode.isPrimary() || barcode.isSecondary() || barcode.isLegacy()) {
            return ContentType.Watermark;
        }
        return ContentType.None;
    }
}
