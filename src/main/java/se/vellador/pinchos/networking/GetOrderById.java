/*
 * Loads a single order by its id and returns it without touching any app state, leaving the caller
 * to read it from the result.
 */
package se.vellador.pinchos.networking;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;

public class GetOrderById extends AbstractApiWorker<Order> {
    private final String orderId;

    public GetOrderById(String orderId) {
        super(Order.class, "", -1L);
        this.orderId = orderId;
    }

    @Override
    public Order doInBackgroundImpl() throws IOException {
        // A null body makes ApiTask report a failure, since the entity class is Order, not Void.
        return ClientProvider.client().create(OrdersInterface.class).getOrder(orderId).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Order order) {
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
