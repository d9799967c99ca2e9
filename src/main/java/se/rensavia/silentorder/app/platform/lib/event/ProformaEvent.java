/*
 * Immutable event carrying a single Order, set at construction.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import se.vellador.pinchos.enduserclient.model.Order;

public class ProformaEvent {
    private final Order order;

    public ProformaEvent(Order order) {
        this.order = order;
    }

    public Order getOrder() {
        return order;
    }
}
