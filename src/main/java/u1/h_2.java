package u1;

import android.view.View;

/** Material SwipeDismissBehavior.OnDismissListener: a is called with the dismissed view. */
public interface h_2 {
    void a(View view);
}
