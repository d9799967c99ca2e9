/*
 * Fetches one pinchogram by id from the receive endpoint and posts the returned object, wrapped in
 * the nested Success event, on the Otto bus. The bus field is assigned at construction by the
 * companion inject adapter, which also injects the AbstractApiWorker members.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import retrofit2.Response;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.routes.PinchogramsInterface;

public class ReceivePinchogramTask extends AbstractApiWorker<Pinchogram> {
    @Inject Bus bus;

    String pinchogramId;

    public ReceivePinchogramTask(Pinchogram pinchogram) {
        // Reads the id immediately, so a null pinchogram throws NullPointerException here.
        this(pinchogram.getId());
    }

    public ReceivePinchogramTask(String pinchogramId) {
        super(Pinchogram.class, -1);
        this.pinchogramId = pinchogramId;
        // The bus must be injected at construction because onPostExecuteImpl posts on it.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public Pinchogram doInBackgroundImpl() throws IOException {
        PinchogramsInterface ifc = ClientProvider.client().create(PinchogramsInterface.class);
        Response<Pinchogram> res = ifc.receivePinchogram(pinchogramId).execute();
        // body() is null for a non-2xx reply.
        return res.body();
    }

    @Override
    public void onPostExecuteImpl(Pinchogram pinchogram) {
        // Posts whatever body arrived, so subscribers can receive a Success whose pinchogram is
        // null.
        bus.post(new Success(pinchogram));
    }

    @Override public boolean onError(ComErrorException e) { return false; }

    public static class Success {
        public Pinchogram getPinchogram() {
            return pinchogram;
        }

        Pinchogram pinchogram;

        public Success(Pinchogram pinchogram) {
            this.pinchogram = pinchogram;
        }
    }
}
