/*
 * Handles taps on the fullscreen screen's controls, with the action number given at construction
 * choosing the behaviour. The actions are: refocus the camera, toggle the torch, open settings,
 * open history, or open this app's system details page. Any other number acts on the current hint.
 * Camera actions do nothing when the activity has no camera controller, and they act on the shared
 * CameraController.instance rather than on that field.
 */
package app.ui.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import app.camera.CameraController;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.history.HistoryItemListActivity;
import com.talbemex.corvallis.activities.main.FullscreenActivity;
import com.talbemex.corvallis.activities.settings.SettingsActivity;

import androidx.core.content.ContextCompat;

import app.metrics.Logger;

import app.util.CodeFormatter;

public final class FullscreenClickListener implements View.OnClickListener {
    public final FullscreenActivity activity;
    public final int action;

    public FullscreenClickListener(FullscreenActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            // This only acts when the activity has a camera controller. The refocus goes to the
            // shared CameraController.instance, which may itself be null.
            case 0:  {
                FullscreenActivity ctx = this.activity;
                if (ctx.cameraController != null) {
                    CameraController cam = CameraController.instance;
                    if (cam != null) {
                        cam.refocus();
                    }
                }
                return;
            }
            case 1:  {
                FullscreenActivity ctx = this.activity;
                if (ctx.cameraController != null) {
                    // The new state is stored on the activity first, so the icon and the
                    // controller below both read the same value.
                    boolean flag = !ctx.torchOn;
                    ctx.torchOn = flag;
                    // With the torch now on, the button shows ic_flash_off_white; with it off,
                    // ic_flash_on_white.
                    int iconRes = flag ? R.drawable.ic_flash_off_white : R.drawable.ic_flash_on_white;
                    View button = ctx.torchButton;
                    button.setBackground(ContextCompat.getDrawable(ctx, iconRes));
                    boolean torchOn = ctx.torchOn;
                    CameraController controller = CameraController.instance;
                    if (controller != null) {
                        controller.setTorch(torchOn);
                    }
                }
                return;
            }
            case 2: {
                FullscreenActivity ctx = this.activity;
                Intent intent = new Intent(ctx, SettingsActivity.class);
                ctx.startActivity(intent);
                return;
            }
            case 3: {
                FullscreenActivity ctx = this.activity;
                Intent intent = new Intent(ctx, HistoryItemListActivity.class);
                ctx.startActivity(intent);
                // resumeFlag is set only on this path, after the history screen has been started.
                ctx.resumeFlag = true;
                return;
            }
            case 4: {
                FullscreenActivity ctx = this.activity;
                Intent intent = new Intent();
                // These are the standard action and category for a system app-details screen, and
                // the package: URI names this app.
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory("android.intent.category.DEFAULT");
                Uri packageUri = Uri.parse("package:" + ctx.getPackageName());
                intent.setData(packageUri);
                // Request code 2 lets the activity's onActivityResult tell this return apart from
                // others.
                ctx.startActivityForResult(intent, 2);
                return;
            }
            default: {
                FullscreenActivity ctx = this.activity;
                // On the last hint a tap opens the help URL. On any other hint it refocuses the
                // camera, the same as action 0.
                int idx = ctx.hintIndex;
                int lastIdx = FullscreenActivity.lastHintIndex;
                if (idx == lastIdx) {
                    String url = ctx.getString(R.string.help_url);
                    Uri uri = Uri.parse(url);
                    try {
                        CodeFormatter.openUri(ctx, uri);
                    } catch (ActivityNotFoundException e) {
                        Logger.warn("FullscreenActivity", "Could not launch help link: " + url, e);
                        Toast toast = Toast.makeText(ctx, ctx.getString(R.string.toast_help_link_failed), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    if (ctx.cameraController != null) {
                        CameraController cam = CameraController.instance;
                        if (cam != null) {
                            cam.refocus();
                        }
                    }
                }
                return;
            }
        }
    }
}
