/*
 * Cancels a payment transaction by id and forwards the transaction that comes back to the state
 * machine as a payment status event.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class CancelPaymentTask extends AbstractPaymentsTask {

    public CancelPaymentTask(PaymentTransaction paymentTransaction) {
        super(paymentTransaction);
    }

    /**
     * Builds a transaction that carries only the id, which is the only field getCall reads.
     */
    public CancelPaymentTask(String id) {
        super(wrap(id));
    }

    /**
     * Returns a new PaymentTransaction whose id is set and whose other fields keep their defaults.
     */
    public static PaymentTransaction wrap(String id) {
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setId(id);
        return paymentTransaction;
    }

    @Override
    public Call<PaymentTransaction> getCall() {
        // Only the id of the stored transaction goes to the cancel route.
        return createPaymentInterface().cancel(paymentTransaction.getId());
    }

    @Override
    public void postResult(PaymentTransaction paymentTransaction) {
        // This is the same state-machine entry point that CheckPaymentStatusTask uses, so cancel
        // results and status results are handled alike.
        Platform.getStateMachine().onPaymentStatus(new PaymentStatusEvent(paymentTransaction));
    }
}
