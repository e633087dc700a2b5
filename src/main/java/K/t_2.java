package K;

import android.view.View;

/** AndroidX AccessibilityViewCommand: b performs the command on the view. */
public interface t_2 {
    boolean b(View view);
}
