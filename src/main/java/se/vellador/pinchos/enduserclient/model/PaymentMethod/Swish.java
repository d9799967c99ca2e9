/*
 * Offers in-app Swish as a payment method whose id is the provider's string form, with no saved
 * card to charge.
 */
package se.vellador.pinchos.enduserclient.model.PaymentMethod;

import se.vellador.pinchos.enduserclient.model.PaymentProvider;

public class Swish extends PaymentMethod {

    private Swish(PaymentProvider paymentProvider) {
        super(paymentProvider.toString(), paymentProvider, null);
    }

    public static Swish inApp() {
        return new Swish(PaymentProvider.SWISH);
    }
}
