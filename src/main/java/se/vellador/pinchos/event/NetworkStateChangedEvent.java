/*
 * Wraps a connectivity state and answers two yes/no questions about it.
 */
package se.vellador.pinchos.event;

import android.net.NetworkConnectivityListener;

public class NetworkStateChangedEvent {
    private final NetworkConnectivityListener.State state;

    public NetworkStateChangedEvent(NetworkConnectivityListener.State state){
        this.state = state;
    }

    /**
     * Each check matches one state only; a state that is neither CONNECTED nor NOT_CONNECTED makes
     * both methods return false.
     */
    public boolean hasNoInternet() {
        return state.equals(NetworkConnectivityListener.State.NOT_CONNECTED);
    }

    public boolean hasInternet() {
        return state.equals(NetworkConnectivityListener.State.CONNECTED);
    }
}
