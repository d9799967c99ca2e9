/*
 * Requests the current status of a payment transaction by id and passes the reply to the state
 * machine as a payment status event.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class CheckPaymentStatusTask extends AbstractPaymentsTask {

    public CheckPaymentStatusTask(PaymentTransaction paymentTransaction) {
        super(paymentTransaction);
    }

    public CheckPaymentStatusTask(String id) {
        // Builds a transaction that carries only the id, which is all getCall reads.
        this(wrap(id));
    }

    /**
     * Returns a new PaymentTransaction with only its id set.
     */
    public static PaymentTransaction wrap(String id) {
        PaymentTransaction paymentTransaction = new PaymentTransaction();
        paymentTransaction.setId(id);
        return paymentTransaction;
    }

    @Override
    public Call<PaymentTransaction> getCall() {
        // Sends just the transaction id to the status route.
        return createPaymentInterface().status(paymentTransaction.getId());
    }

    @Override
    public void postResult(PaymentTransaction paymentTransaction) {
        // The same entry point that CancelPaymentTask uses, so both task types update payment
        // status the same way.
        Platform.getStateMachine().onPaymentStatus(new PaymentStatusEvent(paymentTransaction));
    }
}
