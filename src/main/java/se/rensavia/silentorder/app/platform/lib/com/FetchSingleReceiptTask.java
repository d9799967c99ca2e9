/*
 * Fetches one receipt by id from ReceiptsInterface on a worker and posts it on the Otto bus as a
 * FetchSingleReceiptTask.Event. It uses the two-argument AbstractApiWorker constructor.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Receipt;
import se.vellador.pinchos.enduserclient.routes.ReceiptsInterface;

public class FetchSingleReceiptTask extends AbstractApiWorker<Receipt> {

	@Inject
	Bus bus;

	String receiptId;

	public FetchSingleReceiptTask(String receiptId) {

		super(Receipt.class, -1L);
		ObjectGraphHelper.inject(this);
		this.receiptId = receiptId;
	}

	@Override
	public Receipt doInBackgroundImpl() throws IOException {

		// A null receiptId yields null without making any request. Otherwise the call is
		// synchronous, and body() is null when the response is not successful.
		return receiptId == null ? null : ClientProvider.client().create(ReceiptsInterface.class).getReceipt(receiptId).execute().body();
	}

	@Override
	public void onPostExecuteImpl(Receipt receipt) {

		// The event is posted even for a null receipt. Only the log line below is skipped in that
		// case.
		bus.post(new FetchSingleReceiptTask.Event(receipt));
		if (receipt != null) Log.d("ReceiptUrl:", receipt.url);
	}

	@Override
	public boolean onError(ComErrorException e) {

		return false;
	}


	public static class Event {

		Receipt receipt;

		public Event(Receipt receipt) {

			this.receipt = receipt;
		}

		public Receipt getReceipt() {

			return receipt;
		}
	}

}
