package task;

import app.history.ComponentDispatcher;
import app.metrics.ErrorClassifier;
import app.scan.handler.HttpResponse;

import barcode.talbemex.Payload;

import gateway.Gateway;

import payoff.Offer;
import payoff.OfferException;

import transport.Transport;

/**
 * Resolves one payload on the resolver service's executor and reports its offer, or the reason it
 * failed, to the callback.
 */
public final class ResolveTask implements Runnable {
    public final Transport transport;
    public final Gateway gateway;
    public final Payload payload;
    public final ComponentDispatcher callback;
    /** How many times an unreachable server is tried, and how many tries were made. */
    public final int attempts;
    public int tried;

    public ResolveTask(Transport transport, Gateway gateway, Payload payload, ComponentDispatcher callback, int attempts, int tried) {
        this.transport = transport;
        this.gateway = gateway;
        this.payload = payload;
        this.callback = callback;
        this.attempts = attempts;
        this.tried = tried;
    }

    @Override
    public final void run() {
        String request = gateway.request(payload);
        HttpResponse response = transport.post(request);
        // An unreachable server (status 0) is tried again until the attempts are spent; the
        // payload then stays queued for a later resolve (reason 2).
        while (response.code == 0 && ++tried < attempts) {
            response = transport.post(request);
        }
        if (!HttpResponse.isSuccess(response.code)) {
            callback.onError(payload, ErrorClassifier.classifyError(response));
            return;
        }
        try {
            callback.onResult(new Offer(payload, (String) response.body));
        } catch (OfferException e) {
            // An answer without payoffs leaves nothing to show, so the payload is dropped (reason 3).
            callback.onError(payload, 3);
        }
    }
}
