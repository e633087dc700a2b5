/*
 * Plain holder of motion settings: five ints, three floats, one string.
 */
package v;

/** ConstraintSet.Motion values. */
public final class k_2 {
    public int a, b, c, g, i;
    public float d, e, f;
    public String h;
}
