package se.vellador.pinchos.com;

import android.net.NetworkConnectivityListener;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.vellador.pinchos.event.NetworkStateChangedEvent;

/**
 * Registered with NetworkConnectivityListener. Each message it gets turns the listener's current
 * state into a NetworkStateChangedEvent on the bus.
 */
public class NetworkStateHandler extends Handler {

    @Inject
    protected Bus bus;

    public NetworkStateHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        bus.post(new NetworkStateChangedEvent(NetworkConnectivityListener.instance().getState()));
    }
}
