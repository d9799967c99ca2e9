/*
 * Handles API failures in the SMS login step. Server errors carrying an SO error show a dialog,
 * and dismissing it posts a PreviousEvent for the login flow on the injected Bus. Network failures
 * post a SmsCodeErrorEvent instead. The Context is held weakly, so a handler that outlives its
 * screen shows nothing.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.error;

import android.content.Context;
import android.content.DialogInterface;

import com.squareup.otto.Bus;

import java.lang.ref.WeakReference;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.event.PreviousEvent;
import se.rensavia.silentorder.app.platform.app2app.lib.event.SmsCodeErrorEvent;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.view.dialog.ErrorDialog;
import se.rensavia.silentorder.app.platform.lib.com.ApiWorker;
import se.rensavia.silentorder.app.platform.lib.error.ErrorHandler;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.rensavia.silentorder.clientcommon.SOErrorEnum;
import se.vellador.pinchos.R;
import se.vellador.pinchos.coordinator.FlowType;

public class SmsErrorHandler implements ErrorHandler {
    @Inject Bus bus;

    /**
     * Weak, so this handler does not keep the Context alive; get() may return null at any time.
     */
    private WeakReference<Context> context;

    public SmsErrorHandler(Context context) {
        // Fills the @Inject bus field through the shared graph; it must run before any callback
        // uses bus.
        ObjectGraphHelper.inject(this);
        this.context = new WeakReference<>(context);
    }

    @Override
    public void onCommunicationError(ApiWorker worker, ComErrorException e) {
        Context context = this.context.get();
        if (context == null) return;

        // An exception without an SO error gets no dialog and no event.
        if (e.getSoError() != null) {
            try {
                SOErrorEnum soErrorEnum = e.getSoError().toEnum();
                switch (soErrorEnum) {
                    // Expired-session style codes get the "request has expired" text; all other
                    // codes fall to default.
                    case NO_SESSION:
                    case RESOURCE_NOT_FOUND:
                        showErrorThenLaunchLoginActivity(context, context.getString(R.string.failed_to_login),
                                context.getString(R.string.login_request_has_expired) + "\n" +
                                        context.getString(R.string.please_try_again_login_email));
                        break;
                    default:
                        showErrorThenLaunchLoginActivity(context, context.getString(R.string.failed_to_login),
                                context.getString(R.string.error_occurred_while_trying_to_login) + "\n" +
                                        context.getString(R.string.please_try_again_login_email));
                        break;
                }
            } catch (IllegalArgumentException e1) {
                showErrorThenLaunchLoginActivity(context, context.getString(R.string.failed_to_login),
                        context.getString(R.string.error_occurred_while_trying_to_login) + "\n" +
                                context.getString(R.string.please_try_again_login_email));
            }
        }
    }

    @Override
    public void onNetworkError(ApiWorker worker, Exception e) {
        // No Context check here, so this event is posted even after the Context is gone.
        bus.post(new SmsCodeErrorEvent());
    }

    private void showErrorThenLaunchLoginActivity(Context context, String title, String message) {
        // The login-flow event waits for dismissal, so the user sees the message before
        // navigation.
        ErrorDialog.showBasicDialog(context, title, message, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                bus.post(new PreviousEvent(FlowType.LogIn));
            }
        });
    }
}
