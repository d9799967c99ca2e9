/*
 * Offers Vipps through Bambora as a payment method whose id is the provider's string form, with no
 * saved card to charge.
 */
package se.vellador.pinchos.enduserclient.model.PaymentMethod;

import se.vellador.pinchos.enduserclient.model.PaymentProvider;

public class Vipps extends PaymentMethod {

    private Vipps(PaymentProvider paymentProvider) {
        super(paymentProvider.toString(), paymentProvider, null);
    }

    public static Vipps bambora() {
        return new Vipps(PaymentProvider.VIPPS_BAMBORA);
    }
}
