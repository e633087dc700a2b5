/*
 * Handles dialog button clicks. The which value picks the action and fixes the Activity type it
 * needs: 0 sends message 100 through an AlertDialogActivity's dialogHelper, and any other value
 * clears a HistoryItemListActivity's label. Both paths dismiss the dialog. Pairing a which value
 * with the other activity type fails with ClassCastException.
 */
package app.camera;

import android.app.Activity;
import android.content.DialogInterface;

import com.talbemex.capture.camera.AlertDialogActivity;
import com.talbemex.corvallis.activities.history.HistoryItemListActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener
{
    public final int which;
    public final Activity owner;

    public DialogClickListener(Activity owner, int which) {
        super();
        this.which = which;
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int button) {
        int which = this.which;
        Activity owner = this.owner;
        switch (which) {
            case 0:
                ((AlertDialogActivity) owner).dialogHelper.obtainMessage(100).sendToTarget();
                dialog.dismiss();
                break;
            default:
                ((HistoryItemListActivity) owner).label = null;
                dialog.dismiss();
        }
    }
}
