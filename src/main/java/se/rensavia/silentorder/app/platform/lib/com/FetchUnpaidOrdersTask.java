/*
 * Background task that fetches a venue's unpaid orders and publishes the outcome on the bus.
 * doInBackgroundImpl calls either the loyalty-merged endpoint or the plain endpoint.
 * onPostExecuteImpl looks only at the first order: it sets the unpaid-bills flag and, when that
 * order's invoice has lines, makes it the state machine's payment order. The constructor injects
 * bus, which onPostExecuteImpl posts to.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.UnpaidOrdersFetchedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Invoice;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;
import se.vellador.pinchos.util.GetUtils;

public class FetchUnpaidOrdersTask extends AbstractApiWorker<List<Order>> {

    @Inject
    protected Bus bus;

    private final String venueId;
    private final boolean useLoyalty;
    public Integer useLevels;

    public FetchUnpaidOrdersTask(String venueId, boolean useLoyalty, Integer useLevels, boolean refresh) {
        // Passes -1L when refresh is true and stdCacheAge otherwise; the raw List class is cast
        // because Java has no generic class literal.
        super(Order.class, (Class<List<Order>>) (Class) List.class, "unpaid", (refresh ? -1L : stdCacheAge));
        this.venueId = venueId;
        this.useLoyalty = useLoyalty;
        this.useLevels = useLevels;
        ObjectGraphHelper.inject(this);
    }

    @Override
    public List<Order> doInBackgroundImpl() throws IOException {
        OrdersInterface api = ClientProvider.client().create(OrdersInterface.class);
        if (useLoyalty) {
            // The loyalty endpoint yields a single Order, so it is wrapped in a one-element list
            // to fit the List return type.
            return Collections.singletonList(
                    api.getUnpaidOrdersMergedWithLoyalty(venueId, useLevels).execute().body());
        } else {
            return api.getUnpaidOrders(venueId, true).execute().body();
        }

    }

    @Override
    public void onPostExecuteImpl(List<Order> result) {
        if (result != null && result.size()>0) {
            Order order = result.get(0);
            // Walks invoice, then order lines, then isEmpty, with true as the default, so whenever
            // the default is used unpaidBills ends up false.
            boolean unpaidBills = ! GetUtils.getWithDefaultValue(
                    order, Order::getInvoice, Invoice::getOrderLines, List::isEmpty,
                    true
            );
            StateController.setUnpaidBills(unpaidBills);
            if (unpaidBills) {
                Platform.getStateMachine().setPaymentOrder(order);
            }
        } else if (result != null) {
            StateController.setUnpaidBills(false);
        }
        bus.post(new UnpaidOrdersFetchedEvent(result));
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }

}
