/*
 * Plain holder of transform values: eleven floats, one int and one flag.
 */
package v;

/** ConstraintSet.Transform values. */
public final class m_2 {
    public float a, b, c, d, e, f, g, i, j, k, m;
    public int h;
    public boolean l;
}
