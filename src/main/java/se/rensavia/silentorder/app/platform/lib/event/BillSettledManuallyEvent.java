/*
 * Immutable event wrapping the PaymentTransaction of a bill settled manually. The reference is
 * stored as given, so a null transaction passes through unchanged.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class BillSettledManuallyEvent {
    private final PaymentTransaction paymentTransaction;

    public BillSettledManuallyEvent(PaymentTransaction paymentTransaction) {
        this.paymentTransaction = paymentTransaction;
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }
}
