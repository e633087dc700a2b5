package payoff;

/**
 * Thrown when an offer cannot be built from its JSON.
 */
public final class OfferException extends Exception {

    /**
     * The message names the failed step: parsing the JSON, finding the payoffs, or reading one
     * payoff.
     */
    public OfferException(String message) {
        super(message);
    }
}
