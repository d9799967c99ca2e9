/*
 * Offers MobilePay through Bambora as a payment method; its id is the provider's string form and
 * it charges no saved card.
 */
package se.vellador.pinchos.enduserclient.model.PaymentMethod;

import se.vellador.pinchos.enduserclient.model.PaymentProvider;

public class MobilePay extends PaymentMethod {

    private MobilePay(PaymentProvider paymentProvider) {
        super(paymentProvider.toString(), paymentProvider, null);
    }

    public static MobilePay bambora() {
        return new MobilePay(PaymentProvider.MOBILE_PAY_BAMBORA);
    }
}
