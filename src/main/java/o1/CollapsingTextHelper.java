package o1;

import android.graphics.Typeface;

/** Material CollapsingTextHelper: setTypefaces is true when the typeface changed; recalculate lays the text out again. */
public abstract class CollapsingTextHelper {
    public abstract boolean setTypefaces(Typeface typeface);

    public abstract void recalculate(boolean force);
}
