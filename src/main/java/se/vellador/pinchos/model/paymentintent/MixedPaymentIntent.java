/*
 * Combines several payment intents into one by joining their transactions, in the order in which
 * the intents were given.
 */
package se.vellador.pinchos.model.paymentintent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class MixedPaymentIntent implements PaymentIntent {

    List<PaymentIntent> paymentIntents;

    public MixedPaymentIntent(PaymentIntent... paymentIntents) throws Exception {
        // Arrays.asList wraps the varargs array, so an empty call gives an intent with no
        // transactions.
        this.paymentIntents = Arrays.asList(paymentIntents);
    }

    @Override
    public List<PaymentTransaction> paymentTransactions() {
        // A new list on every call, so changes to it do not reach the inner intents.
        List<PaymentTransaction> paymentTransactions = new ArrayList<>();
        for (PaymentIntent paymentIntent : paymentIntents) {
            paymentTransactions.addAll(paymentIntent.paymentTransactions());
        }
        return paymentTransactions;
    }

    @Override
    public String toString() {
        return "MixedPaymentIntent{" +
            "paymentIntents=" + paymentIntents.toString() +
            '}';
    }
}
