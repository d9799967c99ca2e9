/*
 * Creates a pinchogram on the server and announces the server's reply on the injected bus as a
 * Result.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Pinchogram;
import se.vellador.pinchos.enduserclient.routes.PinchogramsInterface;

public class CreatePinchogramTask extends AbstractApiWorker<Pinchogram> {

    /**
     * Filled by ObjectGraphHelper.inject in the constructor, through
     * CreatePinchogramTask$$InjectAdapter.
     */
    @Inject Bus bus;

    Pinchogram pinchogram;

    /**
     * Bus event that wraps the pinchogram returned by the server.
     */
    public static class Result {
        public Pinchogram pinchogram;
        public Result(Pinchogram pinchogram) {
            this.pinchogram = pinchogram;
        }
        public Pinchogram getPinchogram() {
            return pinchogram;
        }
    }

    public CreatePinchogramTask(Pinchogram pinchogram) {
        // Passes -1L as the cache age.
        super(Pinchogram.class, -1L);
        // Injection happens before the pinchogram is stored, and it must happen before
        // onPostExecuteImpl uses bus.
        ObjectGraphHelper.inject(this);
        this.pinchogram = pinchogram;
    }

    @Override
    public Pinchogram doInBackgroundImpl() throws IOException {
        return ClientProvider
                .client()
                .create(PinchogramsInterface.class)
                .createPinchogram(pinchogram)
                .execute()
                .body();
    }

    @Override
    public void onPostExecuteImpl(Pinchogram entity) {
        // Posts even when entity is null, as after an unsuccessful response, so subscribers must
        // handle a Result whose pinchogram is null.
        bus.post(new Result(entity));
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
