/*
 * Fetches the receipt list for a user id from ReceiptsInterface on a worker and posts it on the
 * Otto bus as a FetchReceiptsTask.Event. It passes the element class, the list class and the name
 * "receipts" to AbstractApiWorker.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Receipt;
import se.vellador.pinchos.enduserclient.routes.ReceiptsInterface;

public class FetchReceiptsTask extends AbstractApiWorker<List<Receipt>> {

	@Inject
	Bus bus;

	String userId;

	public FetchReceiptsTask(String userId) {

		super(Receipt.class, (Class<List<Receipt>>) (Class) List.class, "receipts", -1L);
		ObjectGraphHelper.inject(this);
		this.userId = userId;
	}

	@Override
	public List<Receipt> doInBackgroundImpl() throws IOException {

		// A null userId yields null without making any request. Otherwise the call runs
		// synchronously, and body() is null for a non-successful response.
		return userId == null ? null : ClientProvider.client().create(ReceiptsInterface.class).fetchReceipts(userId).execute().body();
	}

	@Override
	public void onPostExecuteImpl(List<Receipt> receipts) {

		// Posts the event for whatever list it receives, null included.
		bus.post(new FetchReceiptsTask.Event(receipts));
	}

	@Override
	public boolean onError(ComErrorException e) {

		return false;
	}


	public static class Event {

		List<Receipt> receipts;

		public Event(List<Receipt> receipts) {

			this.receipts = receipts;
		}

		public List<Receipt> getReceipts() {

			return receipts;
		}
	}

}
