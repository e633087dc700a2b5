/*
 * Volley success listener for one thumbnail download, holding the worker, payload id, source URL
 * and payload so the decoded bitmap can be passed back to the worker under that id.
 */
package app.image.worker;

import barcode.talbemex.Payload;

import android.graphics.Bitmap;

import app.image.BitmapHolder;

import com.android.volley.Response;

public final class DownloadRequest implements Response.Listener<Bitmap> {
    public final ImageWorker    worker;
    public final String payloadId, url;
    public final Payload         payload;
    public DownloadRequest(ImageWorker imageWorker, String payloadId2, String url2, Payload payload2) {
        this.worker = imageWorker;
        this.payloadId = payloadId2;
        this.url = url2;
        this.payload = payload2;
    }

    /** The downloaded bitmap goes to the worker's handler as message 1, which stores it. */
    @Override
    public void onResponse(Bitmap bitmap) {
        worker.listenerBridge.obtainMessage(1, new BitmapHolder(payloadId, url, bitmap)).sendToTarget();
        // The id is also registered in the worker's pending index; downloadingIds is not cleared
        // here.
        worker.pending.register(payloadId);
    }
}
