/*
 * Background API worker that asks the payments route to check one order for pending payments. The
 * response body is Void, and neither success nor error triggers further work.
 */
package se.vellador.pinchos.pinchos_data;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

public class CheckPendingPaymentsOnOrder extends AbstractApiWorker<Void> {
    private Order order;

    public CheckPendingPaymentsOnOrder(Order order) {
        super(Void.class, "", -1);
        this.order = order;
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        // Retrofit's execute() blocks until the response arrives, so this must run on the worker's
        // background path; body() of a Void call is null.
        return ClientProvider.client().create(PaymentsInterface.class).checkPaymentPending(order).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void aVoid) {

    }

    @Override
    public boolean onError(ComErrorException aError) {
        // Errors get no handling here; the method always returns false.
        return false;
    }
}
