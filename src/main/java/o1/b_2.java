package o1;

import android.graphics.Typeface;

/** Material CollapsingTextHelper: j sets a typeface (true when it changed), h recalculates. */
public abstract class b_2 {
    public abstract boolean j(Typeface typeface);

    public abstract void h(boolean force);
}
