/*
 * Tracks payment status for one transaction id by specialising StatusChecker for PaymentStatus
 * results carried by PaymentStatusEvent. Incoming events reach the base handling only when their
 * transaction matches this checker's id. The status task is built from the state machine's ongoing
 * payment. A status counts as pending only when its state is PENDING.
 */
package se.vellador.pinchos.controller;

import android.util.Log;

import com.squareup.otto.Subscribe;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.CheckPaymentStatusTask;
import se.rensavia.silentorder.app.platform.lib.com.Runner;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PaymentStatusChecker extends StatusChecker<PaymentStatus,PaymentStatusEvent> {

    private String transactionId;

    public PaymentStatusChecker(String transactionId){

        this.transactionId = transactionId;

    }

    public String getTransactionId() {
        return transactionId;
    }

    /**
     * Two checkers are equal when their transaction ids match as strings.
     */
    public boolean equals(Object object){

        if(object == null){
            return false;
        }

        if(!(object instanceof  PaymentStatusChecker)){
            return false;
        }

        PaymentStatusChecker statusChecker = (PaymentStatusChecker)object;

        return statusChecker.getTransactionId().equals(getTransactionId());

    }

    @Subscribe
    @Override
    public void onStatusEvent(PaymentStatusEvent event) {

        // Events for other transactions, or with a null transaction or id, are dropped here (see
        // PaymentTransactionComparator).
        if(PaymentTransactionComparator.hasSameTransactionId(transactionId, event.getPaymentTransaction())) {
            super.onStatusEvent(event);
        }

    }

    @Override
    public PaymentStatus getStatusFromEvent(PaymentStatusEvent event) {
        return event.getPaymentStatus();
    }

    @Override
    public Runner createStatusTask() {

        // The task targets whatever payment the state machine currently holds, not transactionId,
        // and null is returned when no payment is ongoing.
        PaymentTransaction paymentTransaction = Platform.getStateMachine().getOngoingPayment();

        if(paymentTransaction != null){
            return new Runner<>(new CheckPaymentStatusTask(paymentTransaction));
        }
        else{
            return null;
        }

    }

    @Override
    public boolean isStatusPending(PaymentStatus paymentStatus) {
        return paymentStatus.getStatus().equals(PaymentStatus.PaymentState.PENDING);
    }

    @Override
    public void start() {
        super.start();
        Log.d("PaymentStatus", "Starting PaymentStatusChecker");
    }

    @Override
    public void pause() {
        super.pause();
        Log.d("PaymentStatus", "Pausing PaymentStatusChecker");
    }

    @Override
    public void restart() {
        super.restart();
        Log.d("PaymentStatus", "Restarting PaymentStatusChecker");
    }
}
