/*
 * Signals moving on to payment and carries the total amount as Money.
 */
package se.vellador.pinchos.event.payments;

import se.vellador.pinchos.enduserclient.model.Money;

public class ContinueToPaymentEvent {

    public Money totalAmount;

    public ContinueToPaymentEvent(Money totalAmount) {
        this.totalAmount = totalAmount;
    }
}
