/*
 * Plain holder of property values: two ints and two floats.
 */
package v;

/** ConstraintSet.PropertySet values. */
public final class l_2 {
    public int a, b;
    public float c, d;
}
