/*
 * Lists the payment providers; toString returns each provider's key string instead of the constant
 * name, so SWISH prints as "swishInApp" while name() still gives "SWISH".
 */
package se.vellador.pinchos.enduserclient.model;

public enum PaymentProvider {
    BAMBORA("bambora"),

    MOBILE_PAY_BAMBORA("mobilePayBambora"),
    SWISH("swishInApp"),

    VIPPS_BAMBORA("vippsBambora");

    private String value;

    PaymentProvider(String value) {
        this.value = value;

    }

    @Override
    public String toString() {
        return value;
    }

}
