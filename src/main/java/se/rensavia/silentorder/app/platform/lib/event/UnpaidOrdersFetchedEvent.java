/*
 * Immutable event carrying a list of fetched orders; the constructor stores the list reference as
 * given, without a copy.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.Order;

public class UnpaidOrdersFetchedEvent {
    private final List<Order> result;

    public UnpaidOrdersFetchedEvent(List<Order> result){
        this.result = result;
    }

    public List<Order> getResult() {
        return result;
    }

}
