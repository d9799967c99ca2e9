/*
 * Looks up a venue node by external id through the venue node API and keeps it in the public
 * result field; no event or state machine update follows.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.VenueNode;
import se.vellador.pinchos.enduserclient.routes.VenueNodeInterface;

public class FetchVenueNodeTask extends AbstractApiWorker<VenueNode> {

    public String externalId;
    public VenueNode result;

    public FetchVenueNodeTask(String externalId) {
        super(VenueNode.class, -1L);
        this.externalId = externalId;
    }

    @Override
    public VenueNode doInBackgroundImpl() throws IOException {
        return ClientProvider.client().create(VenueNodeInterface.class).getVenueNode(externalId).execute().body();
    }

    @Override
    public void onPostExecuteImpl(VenueNode result) {
        // Holds whatever the background step returned, so it stays null until post-execution has
        // run.
        this.result = result;
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
