package app.metrics;

import barcode.ImageFrame;
import barcode.ParameterMap;
import barcode.talbemex.Payload;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the readers found in one frame (or one audio detection): each payload once, the metadata
 * of every read of it, and the frame it was read from. Readers on their own threads add to it.
 */
public final class ScanResultPayload {

    /** Payloads in the order first read; null while nothing was read. */
    public ArrayList payloads;

    /** Metadata per payload: a list of ParameterMap, one per read. */
    public HashMap extras;

    /** Payloads that differ from the reader's previous result; these are counted in the metrics. */
    public ArrayList reports;

    /** Payloads to show in place of payloads in QA mode; no reader fills it. */
    public ArrayList alt;

    /** Snapshot of the frame the payloads were read from, for the thumbnail. */
    public ImageFrame frame;

    public final synchronized void update(Payload payload, ParameterMap metadata, boolean isNew) {
        if (payloads == null) {
            payloads = new ArrayList();
            extras = new HashMap();
        }
        if (!payloads.contains(payload)) {
            payloads.add(payload);
            extras.put(payload, new ArrayList());
        }
        ((ArrayList) extras.get(payload)).add(metadata);
        if (isNew) {
            if (reports == null) {
                reports = new ArrayList();
            }
            reports.add(payload);
        }
    }
}
