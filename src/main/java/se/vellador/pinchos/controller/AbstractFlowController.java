/*
 * Base for controllers that drive a flow of screens inside a fragment container. The no-argument
 * constructor injects the Bus and AppStorage and registers with AppActivityState, and the other
 * constructors chain to it before storing the target. The controller subscribes to the bus when
 * the app resumes and unsubscribes when it pauses, so subclass @Subscribe methods receive events
 * only in between. Construction alone does not subscribe it.
 */
package se.vellador.pinchos.controller;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.fragment.payment.support.CanGoBack;

public abstract class AbstractFlowController implements AppActivityState.AppStateListener, CanGoBack {

    @Inject
    protected Bus bus;

    @Inject
    protected AppStorage appStorage;

    protected FragmentManager fragmentManager;

    protected int containerId;

    /**
     * Stays false unless the three-argument constructor sets it.
     */
    protected boolean requiresUserLoggedIn = false;

    public AbstractFlowController() {
        // Injection must come first because bus is null until then. Registering the listener here
        // is what later lets onAppResumed subscribe the controller to the bus.
        ObjectGraphHelper.inject(this);
        AppActivityState.registerListener(this);
    }

    public AbstractFlowController(FragmentManager fragmentManager, int containerId, boolean requiresUserLoggedIn) {
        this(fragmentManager, containerId);
        this.requiresUserLoggedIn = requiresUserLoggedIn;
    }

    public AbstractFlowController(FragmentManager fragmentManager, int containerId) {
        this();
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    protected abstract void start();

    protected abstract void reset();

    public abstract boolean inProcess();

    /**
     * Points the controller at a new fragment manager and container. Subclasses may override this
     * to reconcile the fragments they hold, as the list controller does.
     */
    public void setTarget(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    @Override
    public void onAppPaused(Activity activity) {
        bus.unregister(this);
    }

    @Override
    public void onAppResumed(Activity activity) {
        bus.register(this);
    }
}
