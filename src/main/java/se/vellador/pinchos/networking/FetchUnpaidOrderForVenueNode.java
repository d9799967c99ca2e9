/*
 * Fetches the unpaid orders at a venue node and judges the bill state from the first order only.
 * It sets the unpaid-bills flag, stores that order as the payment order when it has lines, and
 * posts the fetched list on the bus.
 */
package se.vellador.pinchos.networking;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;
import se.vellador.pinchos.util.GetUtils;

/**
 * The table's counterpart of FetchUnpaidOrdersTask: the unpaid orders of everyone at one venue
 * node (table), with the same state updates and event.
 */
public class FetchUnpaidOrderForVenueNode extends AbstractApiWorker<List<Order>> {
    @Inject
    protected Bus bus;

    private final String venueNode;
    private final String venueId;
    private final Integer useLevels;
    private final boolean useLoyalty;

    @SuppressWarnings("unchecked")
    public FetchUnpaidOrderForVenueNode(String venueNode, String venueId, Integer useLevels, boolean useLoyalty) {
        // A Class<List<Order>> cannot be written as a literal, so the raw List class is cast
        // twice; Order is passed alongside it as the element type.
        super(Order.class, (Class<List<Order>>) (Class) List.class, "unpaidForVenueNode", -1L);
        this.venueNode = venueNode;
        this.venueId = venueId;
        this.useLevels = useLevels;
        this.useLoyalty = useLoyalty;
        // Injection fills bus, which onPostExecuteImpl needs in order to post its event.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public List<Order> doInBackgroundImpl() throws IOException {
        // The route takes useLoyalty before useLevels, the reverse of the constructor's order.
        return ClientProvider.client().create(OrdersInterface.class)
                .getUnpaidOrdersForVenueNode(venueNode, venueId, useLoyalty, useLevels).execute().body();
    }

    @Override
    public void onPostExecuteImpl(List<Order> result) {
        if (result != null && result.size() > 0) {
            Order order = result.get(0);
            // Falls back to true when the chain cannot reach the lines, so a first order without
            // an invoice means no unpaid bills. A first order with two lines gives false, which is
            // negated to true.
            boolean unpaidBills = !GetUtils.getWithDefaultValue(
                    order, Order::getInvoice, Invoice::getOrderLines, List::isEmpty,
                    true
            );
            StateController.setUnpaidBills(unpaidBills);
            if (unpaidBills) {
                Platform.getStateMachine().setPaymentOrder(order);
            }
        } else if (result != null) {
            // An empty list clears the flag. A null result leaves both the flag and the payment
            // order untouched, yet the event below is still posted, carrying null.
            StateController.setUnpaidBills(false);
        }
        bus.post(new UnpaidOrdersFetchedEvent(result));
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
