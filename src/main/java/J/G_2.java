package J;

import android.view.View;

import androidx.core.view.ViewCompat;

/** ViewCompat helpers. */
public final class G_2 {
    /** The view's layout direction (1 is right-to-left). */
    public static int d(View view) {
        return ViewCompat.getLayoutDirection(view);
    }
}
