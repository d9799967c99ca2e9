package se.vellador.pinchos.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the server replacement received, for the tests to read: ratings and NPS answers, placed
 * orders, payments and messages to the waiter.
 */
public final class Received {
    private Received() {
    }

    public static List<JsonObject> ratings(PinchosServer server) {
        synchronized (server) {
            return new ArrayList<>(server.accounts.ratings);
        }
    }

    /** Each placed order as "venueId table: productId xunits, ...", e.g. "sodermalm S1: so-patatas x1". */
    public static List<String> orders(PinchosServer server) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (Orders.OrderRec rec : server.orders.orders.values()) {
                StringBuilder order = new StringBuilder(rec.venueId + " " + rec.node + ":");
                for (JsonElement line : rec.lines) {
                    order.append(order.charAt(order.length() - 1) == ':' ? " " : ", ")
                            .append(PinchosServer.s(line.getAsJsonObject(), "productId"))
                            .append(" x").append(Math.round(line.getAsJsonObject().get("units").getAsDouble()));
                }
                list.add(order.toString());
            }
            return list;
        }
    }

    /** Each payment as "id provider STATUS value", e.g. "payment-3 swishInApp PENDING 9500". */
    public static List<String> payments(PinchosServer server) {
        synchronized (server) {
            List<String> list = new ArrayList<>();
            for (JsonObject payment : server.orders.payments.values()) {
                list.add(PinchosServer.s(payment, "id") + " " + PinchosServer.s(payment, "paymentProvider") + " "
                        + PinchosServer.s(PinchosServer.obj(payment, "status"), "status") + " "
                        + PinchosServer.l(PinchosServer.obj(payment, "amount"), "value", 0));
            }
            return list;
        }
    }

    public static List<JsonObject> waiterMessages(PinchosServer server) {
        synchronized (server) {
            return new ArrayList<>(server.orders.waiterMessages);
        }
    }
}
