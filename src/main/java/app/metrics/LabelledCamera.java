package app.metrics;

import app.discover.FeedbackController;

/**
 * getLabel returns the same label passed to the superclass with 17.
 */
public final class LabelledCamera extends FeedbackController {
    public final String label;

    public LabelledCamera(String label) {
        super(label, 17);
        this.label = label;
    }

    @Override
    public final String getLabel() {
        return label;
    }
}
