/*
 * Dispatches a click by kind. Kind 0 asks a drawer row's adapter to open the pair bound to that
 * row. Any other kind runs a wrapped click listener and then puts a ViewTagHolder into state 1.
 */
package app.ui.main;

import android.view.View;

import bar.ViewController;
import bar.ViewTagHolder;

import entity.DiscoverPayoffPair;

public final class TaggedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaggedClickListener(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        int classId = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (classId) {
            // The pair is captured when the row is bound, so the open request always names the
            // item shown at that moment.
            case 0: {
                DrawerItemHolder holder = (DrawerItemHolder) target;
                DiscoverPayoffPair pair = (DiscoverPayoffPair) argument;
                holder.adapter.actionListener.onOpenRequested(pair);
                return;
            }
            default: {
                ViewController holder = (ViewTagHolder) target;
                View.OnClickListener listener = (View.OnClickListener) argument;
                int[] events = ViewTagHolder.tags;
                // The wrapped listener runs first, so it sees the holder's state from before the
                // change to 1.
                listener.onClick(view);
                holder.setState(1);
                return;
            }
        }
    }
}
