/*
 * Fetches the active take-away orders for one user id and keeps the resulting list in the public
 * result field once it is posted.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;
import java.util.List;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;

public class ActiveTakeAwayOrdersTask extends AbstractApiWorker<List<Order>> {

    private String userId;
    public List<Order> result;

    public ActiveTakeAwayOrdersTask(String userId) {
        // List.class has the raw type Class<List>, so the double cast is needed to pass it as
        // Class<List<Order>>. Order.class is passed as the base class, together with the entity
        // name "activeTakeAwayOrders".
        super(Order.class, (Class<List<Order>>)(Class)List.class, "activeTakeAwayOrders", -1L);
        this.userId = userId;
    }

    @Override
    public List<Order> doInBackgroundImpl() throws IOException {
        // Retrofit's body() is null when the response is unsuccessful, so result can end up null.
        return ClientProvider
                .client()
                .create(OrdersInterface.class)
                .getActiveTakeAwayOrders(userId)
                .execute()
                .body();
    }

    @Override
    public void onPostExecuteImpl(List<Order> result) {
        this.result = result;
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
