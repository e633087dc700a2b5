/*
 * Reacts to the end of an animation by posting a message to the activity's uiHandler, which does
 * the actual work.
 */
package app.ui.main;

import android.animation.Animator;
import android.os.Handler;
import android.os.Message;

import com.talbemex.corvallis.activities.main.FullscreenActivity;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    public final FullscreenActivity activity;
    public final int kind;

    public AnimatorEndListener(FullscreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Nothing runs on cancel, but Android calls onAnimationEnd after a cancel as well, so the
     * message below is still posted.
     */
    @Override
    public final void onAnimationCancel(Animator animation) {
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Kind 0 posts message 104 at once. Any other kind posts 105 four seconds later, and only
        // while the current hint is not the last one.
        switch (this.kind) {
            case 0: {
                Handler handler = activity.uiHandler;
                handler.obtainMessage(104).sendToTarget();
                return;
            }
            default: {
                FullscreenActivity activity = this.activity;
                if (activity.hintIndex != FullscreenActivity.lastHintIndex) {
                    Handler handler = activity.uiHandler;
                    Message msg = handler.obtainMessage(105);
                    handler.sendMessageDelayed(msg, 4000L);
                }
                return;
            }
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animation) {
    }

    @Override
    public final void onAnimationStart(Animator animation) {
    }
}
