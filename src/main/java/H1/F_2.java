/*
 * Holds the app side of a report event; the fields are boxed, so any may be null, and none is
 * checked.
 */
package H1;

/** Crashlytics application: execution, custom attributes, background flag, UI orientation. */
public final class F_2 extends d0_2 {
    public final c0_2 execution;
    /**
     * F1.M_2.a compares w_2 attributes by key, for sorting such a list.
     */
    public final l0_2 customAttributes;
    public final Boolean background;
    public final Integer uiOrientation;

    public F_2(c0_2 execution, l0_2 customAttributes, Boolean background, Integer uiOrientation) {
        this.execution = execution;
        this.customAttributes = customAttributes;
        this.background = background;
        this.uiOrientation = uiOrientation;
    }
}
