package se.vellador.pinchos.networking;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.WaiterMessage;
import se.vellador.pinchos.enduserclient.routes.OrdersInterface;

/**
 * Sends a message to the staff of the venue, such as a request to settle the bill at the table.
 */
public class NotifyWaiter extends AbstractApiWorker<Void> {
    private final WaiterMessage waiterMessage;

    public NotifyWaiter(WaiterMessage waiterMessage) {
        super(Void.class, "", -1L);
        this.waiterMessage = waiterMessage;
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        return ClientProvider.client().create(OrdersInterface.class).notifyWaiter(waiterMessage).execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void aVoid) {
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
