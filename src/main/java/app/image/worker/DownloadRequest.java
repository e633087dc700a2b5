package app.image.worker;

import barcode.talbemex.Payload;

/**
 * Holds the worker, payload id and URL given to one thumbnail download request.
 */
public final class DownloadRequest {
    public final ImageWorker    worker;
    public final String payloadId, url;
    public final Payload         payload;
    public DownloadRequest(ImageWorker imageWorker, String payloadId2, String url2, Payload payload2) {
        this.worker = imageWorker;
        this.payloadId = payloadId2;
        this.url = url2;
        this.payload = payload2;
    }
}
