/*
 * Claims a golden ticket by id on the server. The claimed ticket is handed to a caller-supplied
 * Success callback, but only when a ticket comes back.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;

import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.controller.GoldenTicketViewModel;
import se.vellador.pinchos.enduserclient.model.GoldenTicket;
import se.vellador.pinchos.enduserclient.routes.GoldenTicketsInterface;

public class ClaimGoldenTicketTask extends AbstractApiWorker<GoldenTicket> {

    /**
     * Callback that receives the ticket the server returned.
     */
    public interface Success {
        void onSuccess(GoldenTicket goldenTicket);
    }

    String goldenTicketId;
    Success successHandler;

    /**
     * Reads the id at once, so a null ticket fails here, before any request is made.
     */
    public ClaimGoldenTicketTask(GoldenTicket goldenTicket, Success successHandler) {
        this(goldenTicket.getId(), successHandler);
    }

    /**
     * Same as the other constructors, but the id comes from a view model.
     */
    public ClaimGoldenTicketTask(GoldenTicketViewModel goldenTicketViewModel, Success successHandler) {
        this(goldenTicketViewModel.getId(), successHandler);
    }

    public ClaimGoldenTicketTask(String goldenTicketId, Success successHandler) {
        // Passes -1L as the cache age.
        super(GoldenTicket.class, -1L);
        this.goldenTicketId = goldenTicketId;
        this.successHandler = successHandler;
    }

    @Override
    public GoldenTicket doInBackgroundImpl() throws IOException {
        return ClientProvider
                .client()
                .create(GoldenTicketsInterface.class)
                .claimGoldenTicket(goldenTicketId)
                .execute()
                .body();
    }

    @Override
    public void onPostExecuteImpl(GoldenTicket entity) {
        // A null handler is allowed. A null body, as from an unsuccessful response, skips the
        // callback.
        if (entity != null && successHandler != null) {
            Log.d("FORM", entity.toString());
            successHandler.onSuccess(entity);
        }
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
