package se.vellador.pinchos.enduserclient.model.PaymentMethod;

import se.vellador.pinchos.enduserclient.model.PaymentProvider;

/**
 * A way to pay that the checkout offers. The id tells methods apart, so a method rebuilt from the
 * same venue and user equals the earlier one.
 */
public abstract class PaymentMethod {

    /**
     * Where the payment provider sends the user back; MainActivity handles this link.
     */
    public static final String CALLBACK_URL = "pinchos://payment";

    private final String id;
    private final PaymentProvider paymentProvider;
    private final String profileId;

    protected PaymentMethod(String id, PaymentProvider paymentProvider, String profileId) {
        this.id = id;
        this.paymentProvider = paymentProvider;
        this.profileId = profileId;
    }

    public String getId() {
        return id;
    }

    public PaymentProvider getPaymentProvider() {
        return paymentProvider;
    }

    /**
     * The saved card to charge, or null when the method uses no saved card.
     */
    public String getProfileId() {
        return profileId;
    }

    public String getCallbackUrl() {
        return CALLBACK_URL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PaymentMethod that = (PaymentMethod) o;
        return id != null ? id.equals(that.id) : that.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }
}
