/*
 * Keeps a set of widgets that share a chain id and orientation, and solves their layout to get the
 * container's size along one axis. updateChain folds this group's widgets into the group in the
 * list whose id equals lastId, then drops this group from the list if it has no widgets. measure
 * loads the parent container and every widget into the solver, adds chain equations for the
 * matching axis, solves, keeps a ChainMeasurement for each widget and returns the container's
 * span. assignChain moves widgets into another group and records that group's id in lastId.
 */
package constraint;

import chain.Chains;
import solver.Solver;
import app.util.FileNames;
import widgets.Widget;
import widgets.WidgetContainer;

import java.util.ArrayList;

public final class ChainGroup {
    public ArrayList<Widget> widgets;
    public int id;
    public int orientation;
    public ArrayList<ChainMeasurement> measurements;
    /**
     * Holds the id of the group this one was last merged into; -1 means there is no target, and
     * updateChain then skips the merge.
     */
    public int lastId;

    public static int counter;


    public void updateChain(ArrayList<ChainGroup> chainGroups) {
        int size = widgets.size();
        if (lastId == -1 || size <= 0) {
            // no target group to merge into
        } else {
            // Every group in the list whose id matches gets the widgets, so two groups sharing an
            // id would both receive them.
            for (int i = 0; i < chainGroups.size(); i++) {
                ChainGroup oldChain = chainGroups.get(i);
                if (lastId == oldChain.id) {
                    assignChain(orientation, oldChain);
                }
            }
        }
        // Uses the size taken before the merge, so only a group that started empty is removed.
        if (size == 0) {
            chainGroups.remove(this);
        }
    }

    public int measure(Solver linearSystem, int orientation) {
        ArrayList<Widget> widgetsList = widgets;
        int size = widgetsList.size();
        if (size == 0) {
            return 0;
        }

        // Widgets are assumed to share the first widget's parent, which must be a WidgetContainer
        // or the cast throws ClassCastException.
        WidgetContainer container = ((WidgetContainer) widgets.get(0).parent);
        // Clears any earlier equations so that each call solves only this group.
        linearSystem.reset();

        container.addToSolver(linearSystem, false);
        for (int i = 0; i < widgetsList.size(); i++) {
            Widget widget = widgetsList.get(i);
            widget.addToSolver(linearSystem, false);
        }
        // Chains are added only for orientation 0 or 1. A group with orientation 2 adds no chain
        // equations and, through the else branch below, measures the vertical span.
        if (orientation == 0 && container.horizontalChainCount > 0) {
            Chains.apply(container, linearSystem, widgetsList, 0);
        }
        if (orientation == 1 && container.verticalChainCount > 0) {
            Chains.apply(container, linearSystem, widgetsList, 1);
        }

        // A failed solve is printed and not rethrown, so measurements are still built from
        // whatever values the solver holds.
        try {
            linearSystem.solve();
        } catch (Exception e) {
            e.printStackTrace();
        }
        measurements = new ArrayList<>();
        for (int i = 0; i < widgetsList.size(); i++) {
            Widget widget = widgetsList.get(i);
            ChainMeasurement measurement = new ChainMeasurement(this, widget, linearSystem, orientation);
            measurements.add(measurement);
        }

        int left;
        int right;
        // The anchors are read before the reset because the reset clears the solved values. For
        // example, left 0 and right 320 return 320.
        if (orientation == 0) {
            left = Solver.valueOf(container.leftAnchor);
            right = Solver.valueOf(container.rightAnchor);
            linearSystem.reset();
        } else {
            left = Solver.valueOf(container.topAnchor);
            right = Solver.valueOf(container.bottomAnchor);
            linearSystem.reset();
        }
        return right - left;
    }

    public void assignChain(int orientation, ChainGroup chainGroup) {
        for (Widget widget : widgets) {
            ArrayList<Widget> targetWidgets = chainGroup.widgets;
            // The contains check keeps a widget from being added twice when the same groups are
            // merged again.
            if (!targetWidgets.contains(widget)) {
                targetWidgets.add(widget);
            }
            int chainId = chainGroup.id;
            // The parameter hides the orientation field, so the caller chooses which group id is
            // overwritten.
            if (orientation == 0) {
                widget.horizontalGroupId = chainId;
            } else {
                widget.verticalGroupId = chainId;
            }
        }
        lastId = chainGroup.id;
    }

    @Override
    public final String toString() {
        String s;
        if (orientation == 0) {
            s = "Horizontal";
        } else if (orientation == 1) {
            s = "Vertical";
        } else if (orientation == 2) {
            s = "Both";
        } else {
            s = "Unknown";
        }
        // Builds the text as the label, then the id in brackets, then each widget's debugName,
        // before closing with " >".
        String result = s + " [" + id + "] <";
        for (Widget widget : widgets) {
            result += " " + widget.debugName;
        }
        return FileNames.concat(result, " >");
    }
}
