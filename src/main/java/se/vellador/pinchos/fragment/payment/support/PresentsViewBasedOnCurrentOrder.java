/*
 * Contract for a screen that exposes its current Order, reacts to an UnpaidOrdersFetchedEvent, and
 * redraws from a given order or with no argument.
 */
package se.vellador.pinchos.fragment.payment.support;

import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.vellador.pinchos.enduserclient.model.Order;

public interface PresentsViewBasedOnCurrentOrder {
    Order getCurrentOrder();
    void onOrderFetched(UnpaidOrdersFetchedEvent event);
    void updateViewFromOrder(Order order);
    void updateViewFromOrder();
}
