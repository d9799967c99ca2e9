/*
 * Requests the pinchogram list from PinchogramsInterface.getMyPinchograms on a worker and
 * announces the result on the Otto bus as a FetchMyPinchogramsTask.Success event. The constructor
 * hands AbstractApiWorker the element class, the list class and the name "pinchograms". The bus
 * field is one of the fields FetchMyPinchogramsTask$$InjectAdapter sets.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import com.squareup.otto.Bus;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.routes.PinchogramsInterface;

public class FetchMyPinchogramsTask extends AbstractApiWorker<List<Pinchogram>> {

	@Inject
	Bus bus;

	public FetchMyPinchogramsTask() {
		// List<Pinchogram>.class cannot be written, so the raw List class is cast through Class to
		// fit the generic parameter.
		super(Pinchogram.class, (Class<List<Pinchogram>>) (Class) List.class, "pinchograms", -1L);
		ObjectGraphHelper.inject(this);
	}

	@Override
	public List<Pinchogram> doInBackgroundImpl() throws IOException {

		// execute() runs the call synchronously on the calling thread. An IOException from the
		// network propagates out of this method, and body() is null when the response is not
		// successful.
		return ClientProvider.client().create(PinchogramsInterface.class).getMyPinchograms().execute().body();
	}

	@Override
	public void onPostExecuteImpl(List<Pinchogram> pinchograms) {

		Log.d("PINCHOGRAM", pinchograms.toString());
		// Subscribers read the list through Success.getPinchograms().
		bus.post(new FetchMyPinchogramsTask.Success(pinchograms));
	}

	@Override
	public boolean onError(ComErrorException e) {

		return false;
	}



	public static class Success {

		List<Pinchogram> pinchograms;

		public Success(List<Pinchogram> pinchograms) {

			this.pinchograms = pinchograms;
		}

		public List<Pinchogram> getPinchograms() {

			return pinchograms;
		}
	}

}
