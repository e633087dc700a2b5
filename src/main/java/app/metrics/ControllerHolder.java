package app.metrics;

import app.history.ComponentDispatcher;
import app.scan.handler.ScanMessageHandler;

/**
 * The resolver service's main-thread side: its tasks post results and errors to handler, which
 * hands them to dispatcher while enabled and drops them otherwise.
 */
public final class ControllerHolder {
    public final ScanMessageHandler handler = new ScanMessageHandler(this);
    public final ComponentDispatcher dispatcher;
    /** Set by the scan screen from onStart to onStop. */
    public boolean enabled;

    public ControllerHolder(ComponentDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }
}
