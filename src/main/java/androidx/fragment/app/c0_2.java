package androidx.fragment.app;

/** Fragment special-effects operation (not AndroidX API). */
public class c0_2 {
    /** The state to apply to the fragment's view. */
    public Object finalState;
    public Fragment fragment;
}
