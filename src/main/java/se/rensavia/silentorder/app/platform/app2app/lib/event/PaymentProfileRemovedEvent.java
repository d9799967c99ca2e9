/*
 * Event carrying a removed PaymentProfile; it has a setter, so the profile can be replaced after
 * construction and every holder of the same instance sees the change.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.enduserclient.model.PaymentProfile;

public class PaymentProfileRemovedEvent {
    private PaymentProfile paymentProfile;

    public PaymentProfileRemovedEvent(PaymentProfile paymentProfile) {
        this.paymentProfile = paymentProfile;
    }

    public PaymentProfile getPaymentProfile() {
        return paymentProfile;
    }

    public void setPaymentProfile(PaymentProfile paymentProfile) {
        this.paymentProfile = paymentProfile;
    }
}
