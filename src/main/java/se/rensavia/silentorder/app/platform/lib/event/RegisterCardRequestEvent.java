/*
 * Carries a PaymentTransaction as an immutable event payload, set once through the constructor and
 * read back through its single getter.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class RegisterCardRequestEvent {

    private final PaymentTransaction paymentTransaction;

    public RegisterCardRequestEvent (PaymentTransaction paymentTransaction){
        this.paymentTransaction = paymentTransaction;
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }
}
