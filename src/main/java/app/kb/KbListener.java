package app.kb;

/** Told by KbUpdateWatcher about the camera knowledge-base file; FullscreenActivity listens. */
public interface KbListener {
    /** A knowledge-base file of another version has replaced the one read at start; called on the watcher's thread. */
    void onKbUpdated(String kbVersion);
}
