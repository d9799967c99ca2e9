/*
 * Event wrapping a PaymentTransaction, with a convenience accessor for the transaction's status.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentStatus;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PaymentStatusEvent {
    public PaymentStatusEvent(PaymentTransaction paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }

    private PaymentTransaction paymentTransaction;

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }

    /**
     * Null-safe: a null transaction yields a null status instead of throwing an exception.
     */
    public PaymentStatus getPaymentStatus(){
        return paymentTransaction != null ? paymentTransaction.getStatus() : null;
    }
}
