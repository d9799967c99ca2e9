/*
 * Stand-in for the payment service providers (the card payment page, Swish, Vipps, MobilePay and
 * invoice): a started payment gets a page on this server as its init URL and stays PENDING, that
 * is unpaid. Nothing here pays it; only the tests' ProviderConfirmation does what the provider's
 * confirmation would.
 */
package se.vellador.pinchos.server;

import com.google.gson.JsonObject;

import java.util.Currency;
import java.util.Locale;

import static se.vellador.pinchos.server.PinchosServer.Raw;
import static se.vellador.pinchos.server.PinchosServer.l;
import static se.vellador.pinchos.server.PinchosServer.o;
import static se.vellador.pinchos.server.PinchosServer.obj;
import static se.vellador.pinchos.server.PinchosServer.s;

class Billing {

    private final PinchosServer server;

    Billing(PinchosServer server) {
        this.server = server;
        server.route("GET", "pay/([^/]+)", r -> page(r.g(1)));
    }

    /**
     * Starts the payment at its provider: PENDING, with the links of the provider's page.
     */
    void start(JsonObject payment) {
        String id = s(payment, "id");
        JsonObject appPayment = obj(payment, "appPayment");
        JsonObject callback = appPayment == null ? null : obj(appPayment, "callbackUrl");
        payment.add("status", o("status", Orders.PENDING));
        payment.add("appPayment", o("initUrl", o("href", server.getUrl() + "pay/" + id),
                "statusUrl", o("href", server.getUrl() + "payments/" + id),
                "cancelUrl", o("href", server.getUrl() + "payments/" + id + "/cancel"),
                "callbackUrl", callback));
        System.out.println("Payment " + id + " started at " + name(s(payment, "paymentProvider")) + ": stays unpaid");
    }

    private static String name(String provider) {
        String p = provider == null ? "" : provider.toLowerCase();
        if (p.contains("swish")) {
            return "Swish";
        } else if (p.contains("vipps")) {
            return "Vipps";
        } else if (p.contains("mobilepay")) {
            return "MobilePay";
        } else if (p.contains("invoice")) {
            return "Invoice";
        }
        return "Card payment";
    }

    private Object page(String id) {
        JsonObject payment = server.orders.payments.get(id);
        if (payment == null) {
            return Raw.html("<h1>Payment</h1><p>No payment " + id + ".</p>");
        }
        JsonObject amount = obj(payment, "amount");
        String sum = amount == null ? "" : String.format("%." + l(amount, "precision", 2) + "f %s", l(amount, "value", 0) / Math.pow(10, l(amount, "precision", 2)),
                Currency.getInstance(new Locale("", String.valueOf(s(amount, "countryCode")))).getCurrencyCode());
        return Raw.html("<h1>" + name(s(payment, "paymentProvider")) + "</h1>"
                + "<p>Amount: " + sum + "</p>"
                + "<p>Status: " + s(obj(payment, "status"), "status") + "</p>"
                + "<p>Waiting for the payment provider. This payment is not paid.</p>");
    }
}
