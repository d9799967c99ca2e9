/*
 * Event wrapping a PaymentTransaction. getAppPayment reads the AppPayment out of that transaction
 * on every call.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.AppPayment;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class InitAppPaymentEvent {
    private PaymentTransaction paymentTransaction;

    public InitAppPaymentEvent(PaymentTransaction paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }

    /**
     * Not null-safe: building the event with a null transaction makes this getter throw a
     * NullPointerException.
     */
    public AppPayment getAppPayment() {
        return paymentTransaction.getAppPayment();
    }
    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }
}
