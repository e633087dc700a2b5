/*
 * Handles a failed Volley thumbnail download for one payload by logging the error, clearing the
 * payload id from the worker's downloadingIds, and handing the payload to the worker's
 * saveThumbnail.
 */
package app.image.worker;

import barcode.talbemex.Payload;

import app.metrics.Logger;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class DownloadListener implements Response.ErrorListener {
    public final ImageWorker   worker;
    public final Payload         payload;
    public final String payloadId;

    public DownloadListener(ImageWorker imageWorker, Payload payload2, String payloadId2) {
        this.worker = imageWorker;
        this.payload = payload2;
        this.payloadId = payloadId2;
    }

    /** A failed download frees the payload and saves its captured frame, if any, instead. */
    @Override
    public void onErrorResponse(VolleyError error) {
        Logger.error("ImageWorker", "DBC: error - " + error.getMessage() + " on Payload: " + payload);
        // Removing the id before saving lets a later downloadThumbnail call for the same payload
        // issue a new request rather than treat it as already pending.
        worker.downloadingIds.remove(payloadId);
        worker.saveThumbnail(payload);
    }
}
