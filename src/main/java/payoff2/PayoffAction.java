package payoff2;

import app.scan.handler.HostActivity;

/**
 * Action run against a host activity.
 */
public interface PayoffAction {

    public void perform(HostActivity host);

    /** How the scan and history screens open a row's payoff. */
    default void show(HostActivity host) {
        perform(host);
    }
}
