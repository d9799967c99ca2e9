/*
 * Payment intent for a zero-cost payment. It holds one transaction with provider "free", the venue
 * id and a null amount, and returns that transaction as a one-element list.
 */
package se.vellador.pinchos.model.paymentintent;

import java.util.Arrays;
import java.util.List;

import se.vellador.pinchos.enduserclient.model.Money;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class FreePaymentIntent implements PaymentIntent {

    private PaymentTransaction paymentTransaction;

    public FreePaymentIntent(String venueId, Money amount) throws Exception {

        paymentTransaction = createFreeTransaction(venueId, amount);
    }

    public PaymentTransaction getPaymentTransaction() {
        return paymentTransaction;
    }

    @Override
    public List<PaymentTransaction> paymentTransactions() {
        // A fixed-size list around the single transaction; add or remove throws
        // UnsupportedOperationException.
        return Arrays.asList(paymentTransaction);
    }

    private PaymentTransaction createFreeTransaction(String venueId, Money amount) {
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setPaymentProvider("free");
        // The amount is set to null here, whatever amount the constructor was given.
        paymentTransaction.setAmount(null);
        paymentTransaction.setVenueId(venueId);
        return paymentTransaction;
    }

    @Override
    public String toString() {
        return "FreePaymentIntent{" +
            "paymentTransaction=" + paymentTransaction.toString() +
            '}';
    }
}
