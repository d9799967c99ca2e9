/*
 * Fetches a single pinchogram by id from PinchogramsInterface on a worker and posts it on the Otto
 * bus as a FetchPinchogramTask.Success event. It uses the two-argument AbstractApiWorker
 * constructor, with no list class or name.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.routes.PinchogramsInterface;

public class FetchPinchogramTask extends AbstractApiWorker<Pinchogram> {

	@Inject
	Bus bus;

	private String id;

	public FetchPinchogramTask(String id) {

		// The id is stored after injection; injection does not read it.
		super(Pinchogram.class, -1L);
		ObjectGraphHelper.inject(this);
		this.id = id;
	}

	@Override
	public Pinchogram doInBackgroundImpl() throws IOException {

		// Synchronous request for the stored id. A network failure surfaces as an IOException, and
		// a non-successful response gives a null body.
		return ClientProvider.client().create(PinchogramsInterface.class).getPinchogram(id).execute().body();
	}

	@Override
	public void onPostExecuteImpl(Pinchogram pinchogram) {

		Log.d("PINCHOGRAM", pinchogram.toString());
		// Subscribers read the result through Success.getPinchogram().
		bus.post(new FetchPinchogramTask.Success(pinchogram));
	}

	@Override
	public boolean onError(ComErrorException e) {

		return false;
	}



	public static class Success {

		Pinchogram pinchogram;

		public Success(Pinchogram pinchogram) {

			this.pinchogram = pinchogram;
		}

		public Pinchogram getPinchogram() {

			return pinchogram;
		}
	}

}
