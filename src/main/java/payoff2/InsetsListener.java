package payoff2;

import android.view.View;
import android.view.WindowInsets;

/**
 * Pads the payoff screen's fragment container by the system bars at its sides and bottom; the
 * action bar already sits below the status bar.
 */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        view.setPadding(insets.getSystemWindowInsetLeft(), 0, insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        return insets;
    }
}
