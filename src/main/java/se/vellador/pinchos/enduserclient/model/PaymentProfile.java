package se.vellador.pinchos.enduserclient.model;

import java.util.List;

/**
 * A saved card. The name is the masked card number and providers lists the payment providers
 * that can charge it.
 */
public class PaymentProfile {

    private String id;
    private String name;
    private List<String> providers;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getProviders() {
        return providers;
    }
}
