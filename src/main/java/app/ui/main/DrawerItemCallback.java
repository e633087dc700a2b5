/*
 * Routes a drawer row's open request to the activity: CodeFormatter turns the pair into something
 * it shows on the FullscreenActivity. Delete requests are ignored.
 */
package app.ui.main;

import com.talbemex.corvallis.activities.main.FullscreenActivity;

import app.history.HistoryActionCallback;

import entity.DiscoverPayoffPair;

import app.util.CodeFormatter;

public final class DrawerItemCallback implements HistoryActionCallback {
    public final FullscreenActivity activity;

    public DrawerItemCallback(FullscreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onOpenRequested(DiscoverPayoffPair payoff) {
        CodeFormatter.formatPayoff(payoff).show(activity);
    }

    @Override
    public final void onDeleteRequested(DiscoverPayoffPair payoff) {
    }
}
