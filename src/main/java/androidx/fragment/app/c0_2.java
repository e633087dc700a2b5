package androidx.fragment.app;

/** Fragment special-effects operation (not AndroidX API). */
public class c0_2 {
}
