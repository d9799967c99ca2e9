package se.vellador.pinchos.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * What a payment provider's confirmation does, for the tests alone: the billing stand-in leaves
 * every started payment unpaid. A payment of a bill is captured (and the bill settles once
 * covered), one started on its own (a gift card top-up) is reserved. A new card that pays is kept
 * as a saved card of the payer.
 */
public final class ProviderConfirmation {
    private ProviderConfirmation() {
    }

    public static void markPaid(PinchosServer server, String paymentId) {
        synchronized (server) {
            Orders orders = server.orders;
            JsonObject payment = orders.payments.get(paymentId);
            if (payment == null) {
                throw new IllegalArgumentException("No payment " + paymentId);
            }
            if (!Orders.status(payment, Orders.PENDING)) {
                throw new IllegalStateException("Payment " + paymentId + " is not pending");
            }
            if ("bambora".equals(PinchosServer.s(payment, "paymentProvider")) && PinchosServer.s(payment, "paymentProfileId") == null) {
                JsonArray providers = new JsonArray();
                providers.add("bambora");
                server.accounts.users.get(PinchosServer.s(payment, "userId")).json.getAsJsonArray("paymentProfiles")
                        .add(PinchosServer.o("id", "card-" + paymentId, "name", "4571-XXXX-XXXX-4242", "providers", providers));
            }
            Orders.Bill bill = orders.paymentBill.get(paymentId);
            if (bill == null) {
                Orders.setStatus(payment, Orders.RESERVED);
            } else {
                Orders.setStatus(payment, Orders.CAPTURED);
                orders.settleIfCovered(bill);
            }
        }
    }
}
