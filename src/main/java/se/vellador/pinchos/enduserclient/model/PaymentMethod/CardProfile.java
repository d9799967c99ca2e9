/*
 * Wraps a saved card profile as a Bambora payment method that charges that card: the profile id
 * becomes both the card to charge and part of the method id, and the profile's name is kept as the
 * masked card.
 */
package se.vellador.pinchos.enduserclient.model.PaymentMethod;

import se.vellador.pinchos.enduserclient.model.PaymentProfile;
import se.vellador.pinchos.enduserclient.model.PaymentProvider;

/**
 * A saved card of the user.
 */
public class CardProfile extends PaymentMethod {

    private final String maskedCard;

    private CardProfile(PaymentProfile profile, PaymentProvider paymentProvider) {
        // The "card-" prefix keeps card ids apart from the other methods' ids, so equals only
        // matches the same saved card.
        super("card-" + profile.getId(), paymentProvider, profile.getId());
        this.maskedCard = profile.getName();
    }

    public static CardProfile bambora(PaymentProfile profile) {
        return new CardProfile(profile, PaymentProvider.BAMBORA);
    }

    public String getMaskedCard() {
        return maskedCard;
    }
}
