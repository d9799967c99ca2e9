/*
 * Contract for a payment choice expressed as a list of payment transactions.
 */
package se.vellador.pinchos.model.paymentintent;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public interface PaymentIntent {
    List<PaymentTransaction> paymentTransactions();
}
