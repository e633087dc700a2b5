package app.ui.main;

import app.image.ImageSource;
import app.image.worker.ImageWorker;

import java.util.ArrayList;

/**
 * Receives a list that StoreService reads for a command (11: unresolved payloads, 12: cover art
 * still to download); the command number comes with it. Kind 0 (the scan screen's, sent with
 * command 12 on resume) has each cover art downloaded.
 */
public final class CursorListener {
    public final int kind;

    public CursorListener(int kind) {
        this.kind = kind;
    }

    public final void deliver(int cmd, ArrayList results) {
        if (this.kind == 0 && cmd == 12) {
            for (Object result : results) {
                ImageSource source = (ImageSource) result;
                ImageWorker.getInstance().downloadThumbnail(source.dispatcher, source.key);
            }
        }
    }
}
