package app.thumbnail;

import app.image.worker.DownloadRequest;
import app.request.ResponseHandler;

/** Volley ImageRequest role for DispatchRunnable kind 5: its lock and bitmap listener. */
public class ThumbnailTarget extends ResponseHandler {
    public final Object requestLock = new Object();
    public DownloadRequest request;
}
