/*
 * Immutable event wrapping the PaymentTransaction of a bill settled because it was free. The
 * reference is stored as given, with no checks.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class BillSettledSinceFreeEvent {

    private final PaymentTransaction transaction;

    public BillSettledSinceFreeEvent(PaymentTransaction transaction) {
        this.transaction = transaction;
    }

    public PaymentTransaction getTransaction() {
        return transaction;
    }
}
