package resolve;

import barcode.talbemex.Payload;

import payoff.Offer;

/** Told how a payload's resolve ended: its offer, or the reason it failed. */
public interface ResolveCallbacks {
    void onError(Payload payload, int reason);

    void onResolved(Offer offer);
}
