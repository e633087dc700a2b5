package widgets;

import solver.Solver;

/** ConstraintLayout solver ConstraintWidget, reduced to the members ChainGroup uses. */
public class Widget {
    public Widget parent;
    public int horizontalGroupId = -1;
    public int verticalGroupId = -1;
    public String debugName;

    public void addToSolver(Solver system, boolean optimize) {
    }
}
