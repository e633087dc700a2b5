package app.request;

import app.image.worker.DownloadListener;

/** Volley Request role for DispatchRunnable kind 5: its lock, error listener and delivery marks. */
public class ResponseHandler {
    public final Object lock = new Object();
    public DownloadListener listener;

    public void onIntermediate(String tag) {
    }

    public void onComplete(String tag) {
    }
}
