/*
 * Package-private event carrying a placed Order, so only code in this package can create or read
 * it.
 */
package se.rensavia.silentorder.app.platform.app2app.lib.event;

import se.vellador.pinchos.enduserclient.model.Order;

class PlacedOrderEvent {
    private Order order;

    public PlacedOrderEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
