/*
 * Settles a venue's bill by sending a list of payment transactions in one multiSettle request.
 * Every constructor ends in the list constructor. That constructor copies the given transactions
 * and appends the gift card transactions the state machine holds at that moment. On a non-empty
 * reply the task clears the unpaid-bills flag and posts PaymentSuccess on the Bus.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.content.Context;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.app2app.lib.controller.StateController;
import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.common.lib.module.ForActivity;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.event.PaymentSuccess;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.model.User;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

public class SettleBillTask extends AbstractApiWorker<List<PaymentTransaction>> {

	@Inject
	protected Bus bus;

	@Inject
	@ForActivity
	protected Context context;

	private final String venueId;
	private List<PaymentTransaction> paymentTransactions;

	public SettleBillTask(String venueId) {
		// The helper is static because it runs as a this(...) argument, before the instance
		// exists.
		this(venueId, oldConstructorLogic(venueId));
	}

	public SettleBillTask(String venueId, PaymentTransaction paymentTransaction) {
		this(venueId, Arrays.asList(paymentTransaction));
	}

	@SuppressWarnings("unchecked")
	public SettleBillTask(String venueId, List<PaymentTransaction> paymentTransactions) {
		// The double cast is needed because Java has no class literal for
		// List<PaymentTransaction>.
		super(PaymentTransaction.class, (Class<List<PaymentTransaction>>) (Class) List.class, "settleBillTask", -1);
		ObjectGraphHelper.inject(this);
		this.venueId = venueId;

		this.paymentTransactions = new ArrayList<>();
		if (paymentTransactions != null) {
			this.paymentTransactions.addAll(paymentTransactions);
		}
		List<PaymentTransaction> giftCardTips = Platform.getStateMachine().getGiftCardTransactions().getValue();
		if (giftCardTips != null) {
			// For example, one given transaction plus two gift card entries puts three
			// transactions in the request.
			this.paymentTransactions.addAll(giftCardTips);
		}
	}

	/**
	 * Builds the single transaction from the first transaction of the current payment order.
	 */
	private static PaymentTransaction oldConstructorLogic(String venueId) {
		// Requires a payment order with at least one transaction that has an amount. An empty list
		// makes get(0) throw.
		PaymentTransaction paymentTransaction = Platform.getStateMachine().getPaymentOrder().getPaymentTransactions().get(0);
		if (paymentTransaction.getAmount().getValue() == 0) {
			paymentTransaction.setPaymentProvider("free");
		}
		paymentTransaction.setVenueId(venueId);
		User user = Platform.getStateMachine().getUser();
		if (user != null) {
			paymentTransaction.setUserId(user.getId());
		}
		return paymentTransaction;
	}

	@Override
	public List<PaymentTransaction> doInBackgroundImpl() throws IOException {
		return ClientProvider.client().create(PaymentsInterface.class).multiSettle(venueId, paymentTransactions).execute().body();
	}

	@Override
	public void onPostExecuteImpl(List<PaymentTransaction> paymentTransaction) {
		// A null or empty reply leaves the unpaid flag unchanged and posts nothing.
		if (paymentTransaction != null && !paymentTransaction.isEmpty()) {
			StateController.setUnpaidBills(false);
			bus.post(new PaymentSuccess(paymentTransaction));
		}
	}

	@Override
	public boolean onError(ComErrorException error) {
		// Returning false means a failure is reported, not retried.
		return false;
	}

}
