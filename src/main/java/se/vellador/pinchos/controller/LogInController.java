/*
 * Drives the login flow. It hears bus events for the LogIn flow type and hands them to a
 * LoginCoordinator as NEXT, BACK or ABORT actions. It is subscribed only while MainActivity is
 * resumed. When the coordinator reports that an action was not handled, finishLogin closes the
 * flow. If the platform then reports a logged-in user, it posts any event deferred by the login
 * request, followed by the post-login tasks and events.
 */
package se.vellador.pinchos.controller;

import android.app.Activity;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.AbortedEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.LoginRequestEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.NextEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.PreviousEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.com.CheckForNewPinchogramsTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOError;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.coordinator.FlowType;
import se.vellador.pinchos.coordinator.LoginCoordinator;
import se.vellador.pinchos.event.RequestPermissionEvent;
import se.vellador.pinchos.pinchos_data.policies.AcceptPolicyTask;
import se.vellador.pinchos.util.GetUtils;

@SuppressWarnings({"WeakerAccess"})
public class LogInController implements AppActivityState.AppStateListener {

    @Inject
    protected Bus bus;

    // Holds the event carried by the last login request. It is posted at most once, after a
    // successful login, and is then cleared so that a later login does not replay it.
    private Object postLoginEvent;

    LoginCoordinator coordinator;

    public LogInController() {
        // Injection has to happen before the listener is registered, because the resume callback
        // uses bus.
        ObjectGraphHelper.inject(this);
        AppActivityState.registerListener(this);
        coordinator = new LoginCoordinator();
    }

    public boolean inProcess() {
        // A non-null coordinator state is taken to mean that a flow is running.
        return coordinator.getState() != null;
    }

    public void finishLogin() {

        // The coordinator is finished whatever the outcome. The follow-up posts happen only when
        // the state machine reports the user as logged in.
        coordinator.finish();

        if(Platform.getStateMachine().getUserLoggedInState()) {
            if(postLoginEvent != null) {
                    bus.post(postLoginEvent);
                    postLoginEvent = null;
                }

            bus.post(new CheckForNewPinchogramsTask());

            bus.post(new LoginSuccessfulEvent());

            //Accept the privacy policy

            Runner.run(new AcceptPolicyTask("PRIVACY_POLICY", null), new LogErrorHandler("LoginController"));

            // after a successful login request permission
            bus.post(new RequestPermissionEvent(103));
        }
    }

    // Marker event with no data, posted after each successful login.
    static public class LoginSuccessfulEvent {
    }

    @Subscribe
    public void onLoginRequest(LoginRequestEvent event) {
        // Any flow already in progress is reset before the new deferred event is stored and a
        // fresh flow is started.
        coordinator.reset();
        postLoginEvent = event.getPostLoginEvent();
        coordinator.start();
    }

    @Subscribe
    public void onNext(NextEvent event) {
        // Events that carry any other flow type are ignored, so other flows on the same bus do not
        // move this one.
        if(event.getType() == FlowType.LogIn) {
            onAction(LoginCoordinator.Action.NEXT);
        }
    }

    @Subscribe
    public void onPrevious(PreviousEvent event) {
        if(event.getType() == FlowType.LogIn) {
            onAction(LoginCoordinator.Action.BACK);
        }
    }

    @Subscribe
    public void onAbort(AbortedEvent event) {
        if(event.getType() == FlowType.LogIn) {
            onAction(LoginCoordinator.Action.ABORT);
        }
    }

    // For all three actions, a false result from handleAction is treated as the end of the flow
    // and leads to finishLogin.
    private void onAction(LoginCoordinator.Action action) {
        if(!coordinator.handleAction(action)) {
            finishLogin();
        }
    }

    public boolean isThisMyActivity(Activity activity) {
        return activity instanceof MainActivity;
    }

    @Override
    public void onAppResumed(Activity activity) {
        if(isThisMyActivity(activity)) {
            // Resume and pause calls must alternate, because Otto rejects registering an object
            // that is already registered and unregistering one that is not.
            bus.register(this);
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        if(isThisMyActivity(activity)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }

    @Override
    public void onActivityWillStop(Activity activity) {
    }

    // Only logs errors under the given tag and raises nothing further. finishLogin uses it for the
    // privacy-policy task.
    static public class LogErrorHandler implements ErrorHandler {
        String TAG;

        public LogErrorHandler(String TAG) {
            this.TAG = TAG;
        }

        @Override
        public void onNetworkError(ApiWorker worker, Exception e) {
            Log.e(TAG, e == null ? "null" : e.toString());
        }

        @Override
        public void onCommunicationError(ApiWorker worker, ComErrorException e) {
            // A null exception is logged as "null". Otherwise the text comes from the exception's
            // SOError, read through GetUtils.get.
            Log.e(TAG, e == null ? "null" : GetUtils.get(e, ComErrorException::getSoError, SOError::toString));
        }
    }
}
