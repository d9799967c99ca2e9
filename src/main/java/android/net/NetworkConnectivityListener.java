/*
 * Keeps one process-wide listener that registers a connectivity broadcast receiver on the
 * application context, taken from the object graph, the first time a handler registers. It then
 * forwards each CONNECTIVITY_ACTION broadcast to every registered handler as a message carrying
 * that handler's own code. The receiver, registerHandler, unregisterHandler and stopListening all
 * lock the same instance, so the handler map and the listening flag change together. Removing the
 * last handler does not stop listening; only stopListening unregisters the receiver, and a later
 * registerHandler starts it again.
 */
package android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;

/**
 * Follows the connectivity broadcasts and tells the registered handlers of every change, each
 * with the message code it registered. Listening starts when a handler registers and ends with
 * stopListening; the last state seen stays readable after that.
 */
public class NetworkConnectivityListener {

    public enum State {
        UNKNOWN,
        CONNECTED,
        NOT_CONNECTED
    }

    /**
     * Created lazily by instance(), which locks the class so two threads cannot each make a
     * listener.
     */
    private static NetworkConnectivityListener instance;

    /**
     * Keyed by handler, so registering the same handler again replaces its message code instead of
     * adding a second entry.
     */
    private final Map<Handler, Integer> handlers = new HashMap<>();
    private final ConnectivityBroadcastReceiver receiver = new ConnectivityBroadcastReceiver();
    /**
     * Held only while listening, so stopListening unregisters from the same context it registered
     * with; null otherwise.
     */
    private Context context;
    private boolean listening;
    /**
     * stopListening does not reset it; it stays UNKNOWN until the first broadcast arrives.
     */
    private State state = State.UNKNOWN;

    public static synchronized NetworkConnectivityListener instance() {
        if (instance == null) {
            instance = new NetworkConnectivityListener();
        }
        return instance;
    }

    private NetworkConnectivityListener() {
    }

    /**
     * The handler gets a message with the code what on each change.
     */
    public synchronized void registerHandler(Handler target, int what) {
        handlers.put(target, what);
        startListening();
    }

    public synchronized void unregisterHandler(Handler target) {
        handlers.remove(target);
    }

    public synchronized void stopListening() {
        if (listening) {
            context.unregisterReceiver(receiver);
            context = null;
            listening = false;
        }
    }

    public State getState() {
        return state;
    }

    private void startListening() {
        if (!listening) {
            // The context comes from the object graph, so the graph must be built before the first
            // handler registers.
            context = ObjectGraphHelper.getObjectGraph().get(Context.class);
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            listening = true;
        }
    }

    private class ConnectivityBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Locks the outer instance, the same lock registerHandler and stopListening take, so
            // the map cannot change while it is walked.
            synchronized (NetworkConnectivityListener.this) {
                // A broadcast delivered after stopListening, or one with any other action, changes
                // nothing.
                if (!listening || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    return;
                }
                // A missing extra reads as false, so a broadcast without it counts as CONNECTED.
                boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                state = noConnectivity ? State.NOT_CONNECTED : State.CONNECTED;
                for (Map.Entry<Handler, Integer> entry : handlers.entrySet()) {
                    Handler target = entry.getKey();
                    // The message carries only the registered code; the new state is read through
                    // getState.
                    target.sendMessage(Message.obtain(target, entry.getValue()));
                }
            }
        }
    }
}
