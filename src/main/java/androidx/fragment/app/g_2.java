package androidx.fragment.app;

/** Fragment special-effects info (not AndroidX API): completeSpecialEffect marks the operation's effect complete. */
public abstract class g_2 {
    public abstract void completeSpecialEffect();
}
