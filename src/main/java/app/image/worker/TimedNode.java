/*
 * Wraps an Offer with a mutable timestamp, initially the construction time in milliseconds.
 */
package app.image.worker;

import payoff.Offer;

public final class TimedNode {
    public long lastUpdated;
    public final Offer offer;

    public TimedNode(Offer offer2) {
        this.offer = offer2;
        this.lastUpdated = System.currentTimeMillis();
    }

}
