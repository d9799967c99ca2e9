package se.vellador.pinchos.server;

import com.google.gson.JsonObject;

/**
 * What a payment provider's confirmation does, for the tests alone: the billing stand-in leaves
 * every started payment unpaid. A payment of a bill is captured (and the bill settles once
 * covered), one started on its own (a gift card top-up) is reserved.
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
