/*
 * Immutable event wrapping the PaymentTransaction of a bill settled through the PSP. The reference
 * is stored as given, with no checks.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class BillSettledThruPSPEvent {

    private final PaymentTransaction transaction;

    public BillSettledThruPSPEvent(PaymentTransaction transaction) {
        this.transaction = transaction;
    }

    public PaymentTransaction getTransaction() {
        return transaction;
    }
}
