package network;

/**
 * Told by NetworkStateReceiver of connectivity changes; ResolveController and DiscoverApplication
 * listen.
 */
public interface NetworkListener {
    void onConnected();

    void onDisconnected();

    void onNetworkTypeChanged();
}
