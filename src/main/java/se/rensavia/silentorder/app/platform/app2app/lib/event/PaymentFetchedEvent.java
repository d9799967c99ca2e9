/*
 * Event carrying a fetched PaymentTransaction, set once in the constructor and only read
 * afterwards.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class PaymentFetchedEvent {
    private PaymentTransaction payment;

    public PaymentFetchedEvent(PaymentTransaction payment) {
        this.payment = payment;
    }

    public PaymentTransaction getPayment() {
        return payment;
    }
}
