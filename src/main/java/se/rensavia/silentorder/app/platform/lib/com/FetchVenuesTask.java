/*
 * Fetches the full venue list from the statics service for the given language, using the VENUES
 * route version. When the task completes, it forwards the list to the state machine as a
 * VenuesUpdatedEvent.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.util.List;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.VenuesUpdatedEvent;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Venue;

public class FetchVenuesTask extends AbstractStaticsTask<List<Venue>> {

    public FetchVenuesTask(boolean refresh) {
        // The raw List class is cast to Class<List<Venue>> because generic class literals do not
        // exist; refresh selects -1L over stdCacheAge.
        super(Venue.class, (Class<List<Venue>>) (Class) List.class, "venues", (refresh? -1L: stdCacheAge));
    }

    @Override
    public void onPostExecuteImpl(List<Venue> result) {
        Platform.getStateMachine().onVenuesUpdated(new VenuesUpdatedEvent(result));
    }

    @Override
    public String getVersion() {
        return StaticsClientProvider.version(StaticsClientProvider.Route.VENUES);
    }

    @Override
    Call<List<Venue>> createCall(String language) {
        return staticsInterface.getVenues(language, getVersion());
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
