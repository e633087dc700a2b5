package click;

import android.view.View;

import app.ui.main.AltItemHolder;

import entity.DiscoverPayoffPair;

/**
 * Click on a quick-action card (kind 3, the only kind): opens the card's payoff through its
 * adapter's callback, the way a tap on a recent-detections row does.
 */
public final class DrawerClickListener implements View.OnClickListener {
    public final int kind;
    public final AltItemHolder holder;
    public final DiscoverPayoffPair pair;

    public DrawerClickListener(int kind, AltItemHolder holder, DiscoverPayoffPair pair) {
        this.kind = kind;
        this.holder = holder;
        this.pair = pair;
    }

    @Override
    public final void onClick(View view) {
        holder.adapter.actionListener.onOpenRequested(pair);
    }
}
