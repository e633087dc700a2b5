package app.scan.handler;

import payoff2.PayoffAction;

/** Base of the payoff actions that start a screen from the host activity. */
public abstract class BaseAction implements PayoffAction {
}
