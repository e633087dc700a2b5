package app.image.worker;

import barcode.talbemex.Payload;

/**
 * Final fields keeping the worker, payload and id for one thumbnail download.
 */
public final class DownloadListener {
    public final ImageWorker   worker;
    public final Payload         payload;
    public final String payloadId;

    public DownloadListener(ImageWorker imageWorker, Payload payload2, String payloadId2) {
        this.worker = imageWorker;
        this.payload = payload2;
        this.payloadId = payloadId2;
    }
}
