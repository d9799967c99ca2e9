package se.vellador.pinchos.networking;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

/**
 * Starts the payment transactions on the order. With reserve, the server reserves the amount and
 * captures it itself. The returned order is what the checkout stores.
 */
public class InitPayment extends AbstractApiWorker<Order> {
    private final Order order;
    private final boolean reserve;

    public InitPayment(Order order, boolean reserve) {
        super(Order.class, "", -1L);
        this.order = order;
        this.reserve = reserve;
    }

    @Override
    public Order doInBackgroundImpl() throws IOException {
        return ClientProvider.client().create(PaymentsInterface.class).initOrderPayment(reserve, order).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Order order) {
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
