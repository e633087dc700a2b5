package androidx.fragment.app;

/** Fragment special-effects controller (not AndroidX API); DispatchRunnable kind 3 only holds it. */
public class i_2 {
}
