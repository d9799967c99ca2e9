/*
 * Sends a payment transaction through a Retrofit call that a subclass supplies. The call is built
 * on the cookie-carrying ClientProvider client, so ClientProvider must be initialised first. A max
 * cache age of -1 keeps results out of the cache. The response body goes straight to the abstract
 * postResult.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.PaymentTransaction;
import se.vellador.pinchos.enduserclient.routes.PaymentsInterface;

public abstract class AbstractPaymentsTask extends AbstractApiWorker<PaymentTransaction> {

	protected PaymentTransaction paymentTransaction;

	public AbstractPaymentsTask(PaymentTransaction paymentTransaction) {
		super(PaymentTransaction.class, -1);
		ObjectGraphHelper.inject(this);
		this.paymentTransaction = paymentTransaction;
	}

	@Override
	public PaymentTransaction doInBackgroundImpl() throws IOException {
		// A null transaction or a null call returns null without any network request.
		if (paymentTransaction == null) {
			return null;
		}

		final Call<PaymentTransaction> call = getCall();
		// execute() blocks the calling thread; body() is null for a non-successful HTTP response.
		return call != null ? call.execute().body() : null;
	}

	protected PaymentsInterface createPaymentInterface() {
		return ClientProvider.client().create(PaymentsInterface.class);
	}

	@Override
	public void onPostExecuteImpl(PaymentTransaction result) {
		postResult(result);
	}

	public abstract Call<PaymentTransaction> getCall();

	public abstract void postResult(PaymentTransaction entity);

	@Override
	public boolean onError(ComErrorException ex) {
		return false;
	}
}
