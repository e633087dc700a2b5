package androidx.fragment.app;

/** Fragment transition info (not AndroidX API): a g_2 whose transition DispatchRunnable kind 4 completes. */
public abstract class h_2 extends g_2 {
}
