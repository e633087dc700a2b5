package app.history;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the history list by the system bars at its sides and bottom, so the last row can scroll
 * clear of the navigation bar; the action bar already sits below the status bar.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}
