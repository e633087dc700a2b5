package view;

import android.content.Context;
import android.view.ContextThemeWrapper;

/** A ContextThemeWrapper that remembers the style it was made with. */
public class ThemedContext extends ContextThemeWrapper {
    public final int themeResId;

    public ThemedContext(Context base, int themeResId) {
        super(base, themeResId);
        this.themeResId = themeResId;
    }
}
