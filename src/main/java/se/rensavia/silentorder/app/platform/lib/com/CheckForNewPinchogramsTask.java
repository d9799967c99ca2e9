/*
 * Polls for undelivered pinchograms. When the poll returns any, the task posts the first one on
 * the injected bus, wrapped in a FoundNewPinchogramEvent.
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

public class CheckForNewPinchogramsTask extends AbstractApiWorker<List<Pinchogram>> {

    /**
     * Filled by ObjectGraphHelper.inject in the constructor, through
     * CheckForNewPinchogramsTask$$InjectAdapter.
     */
    @Inject Bus bus;

    /**
     * Bus event that carries exactly one pinchogram.
     */
    public static class FoundNewPinchogramEvent {
        Pinchogram pinchogram;
        public FoundNewPinchogramEvent(Pinchogram pinchogram) {
            this.pinchogram = pinchogram;
        }
        public Pinchogram getPinchogram() {
            return pinchogram;
        }
    }

    public CheckForNewPinchogramsTask() {
        // The double cast turns the raw List.class into Class<List<Pinchogram>>. The cache age is
        // 3000L, under the entity name "pinchograms".
        super(Pinchogram.class, (Class<List<Pinchogram>>)(Class)List.class, "pinchograms", 3000L);
        // Must run before onPostExecuteImpl, which uses bus.
        ObjectGraphHelper.inject(this);
    }

    @Override
    public List<Pinchogram> doInBackgroundImpl() throws IOException {

        return ClientProvider
                .client()
                .create(PinchogramsInterface.class)
                .getUndeliveredPinchograms()
                .execute()
                .body();
    }

    @Override
    public void onPostExecuteImpl(List<Pinchogram> entity) {
        // A null or empty list posts nothing. With three pinchograms all three are logged, but
        // only entity.get(0) is posted.
        if (entity != null && !entity.isEmpty()) {
            Log.d("PINCHOGRAM", entity.toString());
            bus.post(new FoundNewPinchogramEvent(entity.get(0)));
        }
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
