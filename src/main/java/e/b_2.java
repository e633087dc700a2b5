package e;

import android.graphics.Typeface;

/** ResourcesCompat.FontCallback: k on failure, l with the loaded font. */
public abstract class b_2 {
    public abstract void k(int reason);

    public abstract void l(Typeface typeface);

    /** callbackFailAsync: reports the failure reason. */
    public final void d(int reason) {
        k(reason);
    }
}
