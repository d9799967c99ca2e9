/*
 * Sends the current order with a discount code attached. On a returned order, the task records
 * that order's discount code in the state machine and announces it on the bus as a ProformaEvent.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;
import java.util.Date;

import se.rensavia.silentorder.app.platform.common.lib.model.Billable;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.ProformaEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.DiscountCode;
import se.vellador.pinchos.enduserclient.model.Order;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;

public class AddDiscountCodeTask extends AbstractOrderTask<Order> {

    public AddDiscountCodeTask(Billable what, String where, String code, Date when) {
        super(Order.class, what, where, when);
        // order is the field set up by the superclass constructor. The code is attached here,
        // before any request is made, so the request sends it.
        order.addDiscountCode(new DiscountCode(code));
        Log.d("TakeAway", code);
    }


    @Override
    public Order doInBackgroundImpl() throws IOException {
        // The whole order goes through addOrder. The loyalty flag is read from the state machine
        // when the task runs, not when it is built.
        return ClientProvider
                .client()
                .create(OrdersInterface.class)
                .addOrder(true, Platform.getStateMachine().getUseLoyalty(), order)
                .execute()
                .body();
    }

    @Override
    public void onPostExecuteImpl(Order entity) {
        // A null body, as from an unsuccessful response, leaves the state machine unchanged and
        // posts no event.
        if (entity != null) {
            // Stores the discount code as the server returned it, which may differ from the code
            // that was sent.
            Platform.getStateMachine().addDiscountCode(entity.getDiscountCode());
            bus.post(new ProformaEvent(entity));
        }
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
