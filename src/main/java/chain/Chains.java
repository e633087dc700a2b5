package chain;

import java.util.ArrayList;

import solver.Solver;
import widgets.WidgetContainer;

/** ConstraintLayout solver Chain.applyChainConstraints (no chain solving here). */
public final class Chains {
    public static void apply(WidgetContainer container, Solver system, ArrayList widgets, int orientation) {
    }
}
