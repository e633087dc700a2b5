/*
 * Tracks network connectivity from broadcasts and passes changes on to NetworkListener objects.
 * onReceive reads the active network from ConnectivityManager, or else the intent's networkInfo
 * extra. It compares the result with the stored connected flag and network type, and calls
 * notifyListeners for a state change and, separately, for a type change. getInstance replaces the
 * shared static instance, unregistering the old receiver and moving its listeners to the new one.
 */
package app.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.talbemex.corvallis.utilities.AppInitProvider;

import java.util.ArrayList;
import java.util.Iterator;

import app.metrics.Logger;

import network.NetworkListener;

import state.EnumOrdinals;

public final class NetworkStateReceiver extends BroadcastReceiver {
    public static NetworkStateReceiver instance;
    /**
     * True until the first broadcast is processed; in that one a disconnected result sends no
     * event, and a connected one sends state 1.
     */
    public boolean initialCheck = true;
    /**
     * Raw list whose elements notifyListeners casts to NetworkListener, so any other element type
     * fails there with ClassCastException.
     */
    public final ArrayList listeners = new ArrayList();
    public boolean connected = false;
    /**
     * Holds the last ConnectivityManager type, or -1 when none was found; because it starts at 0,
     * a first broadcast with no active network sends state 3.
     */
    public int networkType = 0;

    /**
     * Each call builds a fresh receiver, so listeners carry over but connected, networkType and
     * initialCheck restart at their defaults; the new receiver is not registered here.
     */
    public static NetworkStateReceiver getInstance(boolean reportAsDisconnected) {
        ArrayList savedListenerList = null;

        if (instance != null) {
            try {
                Context c = AppInitProvider.instance.getContext();
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that failure is ignored so replacement goes on.
                c.unregisterReceiver(instance);
            }
            catch (Exception e) {    // Ignore exceptions caused by unregisterReceiver()
            }

            savedListenerList = instance.listeners;

            instance = null;
        }

        instance = new NetworkStateReceiver(reportAsDisconnected);

        if (savedListenerList != null)
            instance.listeners.addAll(savedListenerList);

        return instance;
    }

    public NetworkStateReceiver(boolean reportAsDisconnected) {
        // Without the initial check the first broadcast counts as an ordinary change, so a
        // disconnected result, matching connected's starting false, sends nothing.
        if (reportAsDisconnected)
            initialCheck = false;
    }

    // State 1 is connected, 2 disconnected, 3 a change of the network type.
    public void notifyListeners(int state) {
        // The outer loop runs once; the method returns after every listener has been called.
        Iterator listIter = this.listeners.iterator();
        while(true) {
            while(listIter.hasNext()) {
                NetworkListener listener = (NetworkListener)listIter.next();
                // The state goes through EnumOrdinals.ordinal before the switch, and an unmatched
                // ordinal notifies no one.
                switch(EnumOrdinals.ordinal(state)) {
                    case 0:
                        listener.onConnected();
                        break;
                    case 1:
                        listener.onDisconnected();
                        break;
                    case 2:
                        listener.onNetworkTypeChanged();
                }
            }

            return;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Snapshots taken before any update, so both comparisons at the end use the previous
        // values.
        boolean currentState = this.connected;
        int currentNetworkType = this.networkType;
        Logger.log("NetworkStateReceiver", "NET: Network connectivity change (current state: " + currentState + ")");
        Log.d("NetworkStateReceiver", "NET: Checking state via ConnectivityManager");
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean doFoundHandler = false;
        boolean connectivityNewState = false;
        // Stays -1 unless ConnectivityManager reports an active network, which includes every
        // broadcast handled by the fallback below.
        int type = -1;

        if (connectivityManager != null) {
            Log.d("NetworkStateReceiver", "NET: Got ConnectivityManager");
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null) {
                Logger.log("NetworkStateReceiver", "NET: Got network info for: " + networkInfo.getTypeName() + ", state: " + networkInfo.getState());
                // Any other state, such as CONNECTING, counts as disconnected.
                connectivityNewState = networkInfo.getState() == NetworkInfo.State.CONNECTED;
                type = networkInfo.getType();
                doFoundHandler = true;
            }
            else
                Log.d("NetworkStateReceiver", "NET: Unable to get NetworkInfo");
        }
        else
            Log.d("NetworkStateReceiver", "NET: Unable to get ConnectivityManager");

        boolean oldStateNewState = false;

        // The intent extra is read only when ConnectivityManager gave no network info; it sets the
        // connected flag but never the type.
        if (!doFoundHandler) {
            if (intent.getExtras() != null) {
                Log.d("NetworkStateReceiver", "NET: Checking state via older method");
                NetworkInfo oldNetworkInfo = (NetworkInfo)intent.getExtras().get("networkInfo");

                if (oldNetworkInfo != null) {
                    Logger.log("NetworkStateReceiver", "NET: Got network info - network: " + oldNetworkInfo.getTypeName() + ", state: " + oldNetworkInfo.getState());
                    oldStateNewState = oldNetworkInfo.getState() == NetworkInfo.State.CONNECTED;
                }
                else
                    Log.d("NetworkStateReceiver", "NET: Unable to get network info");
            }
            else
                Log.d("NetworkStateReceiver", "NET: no intent extras found");
        }

        if (!doFoundHandler)
            connectivityNewState = oldStateNewState;

        // Example: with initialCheck false, connected true and a disconnected result, connected
        // becomes false and listeners get state 2; a repeated disconnected broadcast then changes
        // nothing.
        if (currentState != connectivityNewState || this.initialCheck) {
            this.connected = connectivityNewState;
            if (!this.initialCheck) {
                Logger.log("NetworkStateReceiver", "NET: Notifying listeners of new state: " + (connectivityNewState ? "connected" : "disconnected"));
                this.notifyListeners(connectivityNewState ? 1 : 2);
            }
            else if (connectivityNewState) {
                Logger.log("NetworkStateReceiver", "NET: Initial check & connected, event sent");
                this.notifyListeners(1);
            }
            else {
                Log.d("NetworkStateReceiver", "NET: Initial check & not connected, no event sent");
            }

            // Cleared here, so only the first processed broadcast takes the initial-check branch.
            this.initialCheck = false;
        }
        else
            Log.d("NetworkStateReceiver", "NET: No change to stored state made");

        // Reported separately, so one broadcast can send two events; e.g. losing an active network
        // sends state 2 and then state 3 as the type becomes -1.
        if (currentNetworkType != type) {
            this.networkType = type;
            this.notifyListeners(3);
        }
    }
}
