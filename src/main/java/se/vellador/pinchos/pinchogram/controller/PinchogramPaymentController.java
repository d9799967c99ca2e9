/*
 * Drives the Pinchogram payment flow over the event bus. startPinchogramPayment runs an init task,
 * and onInitPaymentResult stores the returned transaction in the platform state machine and starts
 * status polling. The base class then routes each PaymentStatusEvent to one of the onStatus hooks
 * below. The current transaction lives in the state machine rather than in this object, so every
 * accessor reads or writes it there. A pending status polls again after a delay, reserved asks for
 * the pinchogram to be created, and captured, cancelled, rejected, failed and refunded clear the
 * payment, the last three after posting an error event.
 */
package se.vellador.pinchos.pinchogram.controller;

import android.app.Activity;

import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.Queue;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.InitPinchogramPaymentTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.vellador.pinchos.controller.Payment.AbstractPaymentController;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.fragment.payment.PaymentUtil;
import se.vellador.pinchos.pinchogram.event.PinchogramErrorEvent;

public class PinchogramPaymentController extends AbstractPaymentController {
    /**
     * Events held for the resume of this controller's activity; each resume takes at most one
     * event, the head of the queue.
     */
    Queue<Object> preRegisterEventQueue = new LinkedList<>();

    public PinchogramPaymentController() {
        super();
    }

    @Override
    public void onAppResumed(Activity activity) {
        // The bus registers only when this controller's own activity resumes, so the subscribers
        // below get nothing before that. A queued event takes priority: once one is posted, no
        // status fetch starts even if the transaction is still pending.
        if (isThisMyActivity(activity)) {
            bus.register(this);
            PaymentTransaction paymentTransaction = getPaymentTransaction();
            Object event = preRegisterEventQueue.poll();
            if (event != null) {
                bus.post(event);
            } else if (PaymentUtil.isPending(paymentTransaction)) {
                fetchPaymentStatus(paymentTransaction.getId());
            }
        }
    }

    @Override
    public String getTransactionId() {
        // Returns null when the state machine holds no Pinchogram transaction.
        PaymentTransaction paymentTransaction = Platform.getStateMachine().getPinchogramPaymentTransaction();
        return paymentTransaction == null ? null : paymentTransaction.getId();
    }

    @Override
    public PaymentTransaction getPaymentTransaction() {
        return Platform.getStateMachine().getPinchogramPaymentTransaction();
    }

    @Override
    public void setTransaction(PaymentTransaction paymentTransaction) {
        Platform.getStateMachine().setPinchogramPaymentTransaction(paymentTransaction);
    }

    public void startPinchogramPayment(PaymentTransaction paymentTransaction) {
        Runner.run(new InitPinchogramPaymentTask(paymentTransaction));
    }

    @Subscribe
    public void onInitPaymentResult(InitPinchogramPaymentTask.Result result) {
        PaymentTransaction paymentTransaction = result.getPaymentTransaction();

        // A transaction without an app payment counts as a failed init, the same as no transaction
        // at all.
        if (paymentTransaction == null || paymentTransaction.getAppPayment() == null) {
            PinchogramErrorEvent event = new PinchogramErrorEvent("Failed to initialize payment");
            event.exitOnOk = false;
            bus.post(event);
        } else {
            // The transaction is stored before the first fetch, so later status hooks and
            // getTransactionId see it.
            setTransaction(paymentTransaction);
            fetchPaymentStatus(paymentTransaction.getId());
        }
    }

    @Subscribe
    public void onCancelPinchogramPayment(CancelPinchogramPaymentEvent event) {
        this.cancelPayment();
        this.clearPayment();
    }

    @Subscribe
    @Override
    public void onPaymentStatusEvent(PaymentStatusEvent event) {
        super.onPaymentStatusEvent(event);
    }

    @Override
    public void onStatusPending(PaymentTransaction paymentTransaction) {
        String id = paymentTransaction.getId();
        // The runner sets statusRunner back to null when it fires, so a non-null statusRunner
        // means a poll is still scheduled. The id is captured now, so the delayed fetch targets
        // this transaction. While the server keeps answering pending, each answer schedules one
        // more fetch 1337 later.
        statusRunner = () -> {
            statusRunner = null;
            fetchPaymentStatus(id);
        };
        statusHandler.postDelayed(statusRunner, 1337);
    }

    @Override
    public void onStatusReserved(PaymentTransaction paymentTransaction) {
        // Reserved does not clear the payment, so the transaction stays stored while the
        // pinchogram is created.
        bus.post(new PinchogramController.CreatePinchogramEvent(paymentTransaction));
    }

    @Override
    public void onStatusCaptured(PaymentTransaction paymentTransaction) {
        clearPayment();
    }

    @Override
    public void onStatusCancelled(PaymentTransaction paymentTransaction) {
        clearPayment();
    }

    @Override
    public void onStatusRejected(PaymentTransaction paymentTransaction) {
        // The error event carries the transaction passed in, so subscribers still have it after
        // clearPayment runs.
        bus.post(new PinchogramPaymentErrorEvent("Payment Rejected", paymentTransaction));
        clearPayment();
    }

    @Override
    public void onStatusFailed(PaymentTransaction paymentTransaction) {
        bus.post(new PinchogramPaymentErrorEvent("Payment Failed", paymentTransaction));
        clearPayment();
    }

    @Override
    public void onStatusRefunded(PaymentTransaction paymentTransaction) {
        bus.post(new PinchogramPaymentErrorEvent("Payment Refunded", paymentTransaction));
        clearPayment();
    }

    public static class CancelPinchogramPaymentEvent {
    }

    /**
     * Posted for rejected, failed and refunded payments, with a fixed message and the affected
     * transaction.
     */
    public static class PinchogramPaymentErrorEvent {
        public String errorMessage;
        public PaymentTransaction paymentTransaction;

        public PinchogramPaymentErrorEvent(String errorMessage, PaymentTransaction paymentTransaction) {
            this.errorMessage = errorMessage;
            this.paymentTransaction = paymentTransaction;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public PaymentTransaction getPaymentTransaction() {
            return this.paymentTransaction;
        }
    }
}
