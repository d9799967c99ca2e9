/*
 * Sends one request that cancels the pending payments. Once the worker's post step runs, it clears
 * the ongoing payment from the state machine, and it leaves any error to the task that runs it.
 */
package se.vellador.pinchos.networking;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.com.AbstractApiWorker;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

/**
 * Cancels the user's pending payments on the server, for example after the payment page was left
 * with "cancel".
 */
public class CancelPayment extends AbstractApiWorker<Void> {

    public CancelPayment() {
        super(Void.class, "", -1L);
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        // execute() runs the call synchronously on the worker's thread. A Void body is null, and
        // ApiTask treats a null entity as success for Void workers.
        return ClientProvider.client().create(PaymentsInterface.class).cancelPendingPayments().execute().body();
    }

    @Override
    public void onPostExecuteImpl(Void aVoid) {
        Platform.getStateMachine().removeOngoingPayment();
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
