package app.kb;

import app.metrics.KbManager;

/** Told by KbDownloadTask that a valid knowledge base was downloaded and saved for the manager. */
public class KbCallback {
    /** The KbManager whose download this is. */
    public final Object manager;

    public KbCallback(Object manager) {
        this.manager = manager;
    }

    /** The saved file replaces the knowledge base in use (unless the reader config names its own). */
    public void onKbDownloaded(String contents) {
        KbManager kbManager = (KbManager) manager;
        kbManager.downloading = false;
        kbManager.scheduler.load(kbManager.kbPath);
    }
}
