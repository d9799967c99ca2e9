/*
 * Settles a venue's bill by posting a new transaction with provider "cash" for the current user.
 * Afterwards it clears the unpaid-bills flag and posts a BillSettledManuallyEvent carrying the
 * server's reply.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.BillSettledManuallyEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

public class SettleBillManuallyTask extends AbstractApiWorker<PaymentTransaction> {

	@Inject
	protected Bus bus;

	private final String venueId;

	public SettleBillManuallyTask(String venueId) {
		super(PaymentTransaction.class, -1L);
		this.venueId = venueId;
		ObjectGraphHelper.inject(this);
	}

	@Override
	public PaymentTransaction doInBackgroundImpl() throws IOException {
		final PaymentsInterface paymentsAPI = ClientProvider.client().create(PaymentsInterface.class);

		PaymentTransaction paymentTransaction = new PaymentTransaction();
		paymentTransaction.setPaymentProvider("cash");

		// The provider switches to "free" only when an amount is set and its value is 0.
		if (paymentTransaction.getAmount() != null && paymentTransaction.getAmount().getValue() == 0) {
			paymentTransaction.setPaymentProvider("free");
		}
		paymentTransaction.setVenueId(venueId);
		User user = Platform.getStateMachine().getUser();
		if (user != null) {
			paymentTransaction.setUserId(user.getId());
		} else {
			// Without a signed-in user no request is made and the task yields null.
			return null;
		}

		return paymentsAPI.settleOrders(paymentTransaction).execute().body();
	}

	@Override
	public void onPostExecuteImpl(PaymentTransaction paymentTransaction) {
		StateController.setUnpaidBills(false);
		bus.post(new BillSettledManuallyEvent(paymentTransaction));
	}

	@Override
	public boolean onError(ComErrorException error) {
		// Returning false means a failure is reported, not retried.
		return false;
	}

}
