/*
 * Keeps the given list by reference, so later changes to it show here.
 */
package H1;

/** Crashlytics ImmutableList. */
public final class l0_2 {
    public final java.util.List list;

    public l0_2(java.util.List list) {
        this.list = list;
    }
}
