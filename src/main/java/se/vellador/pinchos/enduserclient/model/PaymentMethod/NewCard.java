package se.vellador.pinchos.enduserclient.model.PaymentMethod;

import se.vellador.pinchos.enduserclient.model.PaymentProvider;

/**
 * Paying with a card not saved yet; the provider's card page asks for it.
 */
public class NewCard extends PaymentMethod {

    private NewCard(PaymentProvider paymentProvider) {
        super("new-card-" + paymentProvider, paymentProvider, null);
    }

    public static NewCard bambora() {
        return new NewCard(PaymentProvider.BAMBORA);
    }
}
