/*
 * Handles a tap on any dialog button: the activity's hintsShown flag is cleared first, and then
 * the dialog is dismissed, whichever button was pressed.
 */
package app.ui.main;

import android.content.DialogInterface;

import com.talbemex.corvallis.activities.main.FullscreenActivity;

public final class DialogDismissListener implements DialogInterface.OnClickListener {
    public final FullscreenActivity activity;

    public DialogDismissListener(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.hintsShown = false;
        dialog.dismiss();
    }
}
