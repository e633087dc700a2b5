package constraint;

import solver.Solver;
import widgets.Widget;

/** WidgetGroup.MeasureResult: a widget's solved box, kept by its group. */
public final class ChainMeasurement {
    public final Widget widget;
    public final int orientation;

    public ChainMeasurement(ChainGroup group, Widget widget, Solver system, int orientation) {
        this.widget = widget;
        this.orientation = orientation;
    }
}
