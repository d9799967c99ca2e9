/*
 * Immutable event holding a list of orders. The list reference is kept as given.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.Order;

public class OrdersWithStatusFetchedEvent {
    private final List<Order> orders;

    public OrdersWithStatusFetchedEvent(List<Order> orders) {
        this.orders = orders;
    }

    public List<Order> getOrders() {
        return orders;
    }
}
