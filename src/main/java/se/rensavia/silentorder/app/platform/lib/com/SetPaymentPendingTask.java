/*
 * Marks a payment transaction as pending on the server by its id. The transaction the server
 * returns is handed to the state machine as a PaymentStatusEvent.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.PaymentStatusEvent;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;

public class SetPaymentPendingTask extends AbstractPaymentsTask {

	public SetPaymentPendingTask(PaymentTransaction paymentTransaction) {
		super(paymentTransaction);
	}

	@Override
	public Call<PaymentTransaction> getCall() {
		return createPaymentInterface().setPending(paymentTransaction.getId());
	}

	@Override
	public void postResult(PaymentTransaction paymentTransaction) {
		Platform.getStateMachine().onPaymentStatus(new PaymentStatusEvent(paymentTransaction));
	}

}
