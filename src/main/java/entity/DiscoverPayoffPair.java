package entity;

/** One row of the join of DiscoverEntry and PayoffEntry: a payoff with its entry. */
public final class DiscoverPayoffPair {
    public DiscoverEntry entry;
    public PayoffEntry payoff;
}
