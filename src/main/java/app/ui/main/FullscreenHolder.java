/*
 * Keeps a reference to the FullscreenActivity and nothing else.
 */
package app.ui.main;

import com.talbemex.corvallis.activities.main.FullscreenActivity;

public final class FullscreenHolder {
    public final FullscreenActivity activity;

    public FullscreenHolder(FullscreenActivity activity) {
        this.activity = activity;
    }
}
