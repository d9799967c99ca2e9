package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.Order;

/**
 * Carries the order as the server returned it after placing.
 */
public class OrderPlacedEvent {
    private final Order order;

    public OrderPlacedEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
