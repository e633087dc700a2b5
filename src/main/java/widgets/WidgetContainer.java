/*
 * Root widget that keeps a chain count for each axis and four fixed anchor objects of its own.
 */
package widgets;

/** ConstraintLayout solver ConstraintWidgetContainer. */
public class WidgetContainer extends Widget {
    public int horizontalChainCount;
    public int verticalChainCount;
    public final Object leftAnchor = new Object();
    public final Object rightAnchor = new Object();
    public final Object topAnchor = new Object();
    public final Object bottomAnchor = new Object();
}
