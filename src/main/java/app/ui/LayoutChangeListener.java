package app.ui;

import android.view.View;

import app.tasks.DeferredTask;

/** Layout listener; kind 1 serves a camera view: a new size redoes its preview transform. */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final Object owner;

    public LayoutChangeListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (this.kind == 1 && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
            new DeferredTask(16, this.owner).run();
        }
    }
}
