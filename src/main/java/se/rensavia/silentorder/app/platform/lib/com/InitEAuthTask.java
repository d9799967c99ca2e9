/*
 * Starts an EAuth session for a government id, using the sandbox endpoint or the regular one
 * depending on the flag. The resulting session id is posted on the injected bus as an
 * EAuthInitializedEvent.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import com.squareup.otto.Bus;

import java.io.IOException;

import javax.inject.Inject;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.EAuthInitializedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.EAuthInit;
import se.vellador.pinchos.enduserclient.routes.EAuthInterface;

public class InitEAuthTask extends AbstractApiWorker<EAuthInit> {

    private final String govId;
    @Inject
    protected Bus bus;
    private final boolean sandbox;

    public InitEAuthTask(String govId, boolean sandbox) {
        // govId is handed to the base worker along with -1L, and injection follows so bus is set
        // before any result is posted.
        super(EAuthInit.class, govId, -1L);
        this.sandbox = sandbox;
        ObjectGraphHelper.inject(this);
        this.govId = govId;
    }

    @Override
    public EAuthInit doInBackgroundImpl() throws IOException {
        EAuthInterface api = ClientProvider.client().create(EAuthInterface.class);
        EAuthInit result;
        if(sandbox) {
            result = api.initSandboxEAuth(govId).execute().body();
        } else {
            result = api.initEAuth(govId).execute().body();
        }
        return result;
    }

    @Override
    public void onPostExecuteImpl(EAuthInit result) {
        // Reads getSessionId without a null check, so result must be non-null when this runs.
        bus.post(new EAuthInitializedEvent(result.getSessionId()));
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
