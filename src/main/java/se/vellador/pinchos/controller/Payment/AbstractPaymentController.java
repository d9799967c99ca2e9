/*
 * Tracks one payment transaction's status for the main activity. Subclasses own the transaction
 * itself. onPaymentStatusEvent drops events for other transactions, and onPaymentStatus sends each
 * status to the matching PaymentStatusListener callback. While MainActivity is resumed the
 * controller is registered on the bus and refetches the status of a pending payment. Pausing
 * unregisters it and cancels the fetch. currentStatusFetch, statusHandler and statusRunner are the
 * shared state that cancelOngoingStatusFetch stops before a new fetch starts or a payment is
 * cancelled.
 */
package se.vellador.pinchos.controller.Payment;

import android.app.Activity;
import android.os.Handler;

import com.squareup.otto.Bus;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.AppStorage;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.com.CancelPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.CheckPaymentStatusTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.rensavia.silentorder.app.platform.lib.util.AppActivityState;
import se.vellador.pinchos.activity.MainActivity;
import se.vellador.pinchos.controller.PaymentTransactionComparator;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.fragment.payment.PaymentUtil;

public abstract class AbstractPaymentController implements PaymentStatusListener, AppActivityState.AppStateListener {
    @Inject
    AppStorage appStorage;
    @Inject
    public Bus bus;
    /**
     * Holds the latest status fetch so a new fetch, a cancel or a pause can stop it.
     */
    public Runner currentStatusFetch;

    public Runnable statusRunner;
    public Handler statusHandler;

    public AbstractPaymentController() {
        // Injection must fill bus before onAppResumed can register this controller with it.
        ObjectGraphHelper.inject(this);
        // Registering here means each instance gets app lifecycle callbacks from the moment it is
        // built.
        AppActivityState.registerListener(this);
        // A Handler built with no Looper argument binds to the current thread's Looper, so
        // construction needs a thread that has one, such as the main thread.
        statusHandler = new Handler();
    }


    /**
     * An event with a null status, or one whose transaction id differs from the current
     * transaction's, is ignored.
     */
    public void onPaymentStatusEvent(final PaymentStatusEvent paymentStatusEvent) {
        final PaymentStatus paymentStatus = paymentStatusEvent.getPaymentStatus();
        boolean matchingEvent = PaymentTransactionComparator.sameTransactionId(paymentStatusEvent.getPaymentTransaction(), getPaymentTransaction());
        if (paymentStatus != null && matchingEvent) {
            onPaymentStatus(paymentStatus, paymentStatusEvent.getPaymentTransaction());
        }
    }

    /**
     * getStatus() must not be null, because a switch on a null enum throws NullPointerException;
     * any status without a case gets no callback.
     */
    public void onPaymentStatus(final PaymentStatus paymentStatus, PaymentTransaction transaction) {
        switch (paymentStatus.getStatus()) {
            case CANCELED:
                onStatusCancelled(transaction);
                break;
            case CAPTURED:
                onStatusCaptured(transaction);
                break;
            case FAILED:
                onStatusFailed(transaction);
                break;
            case PENDING:
                onStatusPending(transaction);
                break;
            case REJECTED:
                onStatusRejected(transaction);
                break;
            case REFUNDED:
                onStatusRefunded(transaction);
                break;
            case RESERVED:
                onStatusReserved(transaction);
                break;
        }
    }

    /**
     * Clearing goes through the subclass's setter, so getPaymentTransaction and getTransactionId
     * reflect the cleared state.
     */
    public void clearPayment() {
        setTransaction(null);
    }

    public abstract void setTransaction(PaymentTransaction transaction);

    public abstract PaymentTransaction getPaymentTransaction();

    public void cancelPayment() {
        // With no current transaction id nothing is cancelled.
        if (getTransactionId() != null) {
            cancelPayment(getTransactionId());
        }
    }

    public abstract String getTransactionId();

    public void cancelPayment(String transactionId) {
        cancelOngoingStatusFetch(); // Don't continue to fetch status
        Runner.run(new CancelPaymentTask(transactionId));
    }


    public void cancelOngoingStatusFetch() {
        if (currentStatusFetch != null) {
            currentStatusFetch.cancel(true);
        }
        if (statusHandler != null && statusRunner != null) {
            statusHandler.removeCallbacks(statusRunner);
        }
    }

    public void fetchPaymentStatus(final String transactionId) {
        // Stopping the previous fetch first leaves at most one fetch in currentStatusFetch.
        cancelOngoingStatusFetch();
        final CheckPaymentStatusTask checkPaymentStatusTask = new CheckPaymentStatusTask(transactionId);
        currentStatusFetch = new Runner<>(checkPaymentStatusTask);
        currentStatusFetch.execute();
    }


    public boolean isThisMyActivity(Activity activity) {
        return (activity instanceof MainActivity);
    }


    @Override
    public void onAppResumed(Activity activity) {
        // Only MainActivity counts unless a subclass overrides isThisMyActivity.
        if (isThisMyActivity(activity)) {
            bus.register(this);
            PaymentTransaction currentPayment = getPaymentTransaction();
            // Refetching a pending payment on resume picks up status changes that happened while
            // paused.
            if (PaymentUtil.isPending(currentPayment)) {
                fetchPaymentStatus(currentPayment.getId());
            }
        }
    }

    @Override
    public void onAppPaused(Activity activity) {
        if (isThisMyActivity(activity)) {
            // Otto's unregister throws if this object is not registered, so it relies on the
            // matching resume having registered it.
            bus.unregister(this);
            if (currentStatusFetch != null) {
                currentStatusFetch.cancel(true);
            }
        }
    }

    @Override
    public void onActivityWillStop(Activity activity) {

    }

    @Override
    public void onActivityWillDestroy(Activity activity) {

    }
}
