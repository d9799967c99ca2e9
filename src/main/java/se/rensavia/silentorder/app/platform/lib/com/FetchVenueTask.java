/*
 * Fetches one venue with its products from the statics service. Unless the task was built by
 * silentFetch, it pushes the venue into the state machine as both a venue update and an assortment
 * update. The base class drives the request through createCall(language), and this class supplies
 * the venue id and the VENUES route version. The latest result is kept for getResult.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.Platform;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.app.platform.lib.event.AssortmentUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.event.VenueUpdatedEvent;
import se.rensavia.silentorder.app.platform.lib.model.adapter.SOAssortment;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Venue;

public class FetchVenueTask extends AbstractStaticsTask<Venue> {

    private Venue result;
    private String venueId;
    /**
     * Defaults to true; only silentFetch clears it, which skips both state machine notifications
     * while still storing the result.
     */
    private boolean updateVenueAndAssortment = true;

    public Venue getResult() {
        return result;
    }

    public FetchVenueTask(String venueId, boolean refresh) {
        this(venueId, null, refresh);
    }

    /**
     * Always passes refresh as true, so the base receives -1L rather than stdCacheAge.
     */
    public static FetchVenueTask silentFetch(String venueId) {
        FetchVenueTask task = new FetchVenueTask(venueId, true);
        task.updateVenueAndAssortment = false;
        return task;
    }

    public FetchVenueTask(String venueId, String dummyDescription, boolean refresh) {
        super(Venue.class, Venue.class, venueId, refresh? -1L: stdCacheAge);
        ObjectGraphHelper.inject(this);
        this.venueId = venueId;
    }

    @Override
    public String getVersion() {
        return StaticsClientProvider.version(StaticsClientProvider.Route.VENUES);
    }

    @Override
    Call<Venue> createCall(String language) {
        String version = getVersion();
        // language is supplied by the caller of createCall, while this.venueId comes from the
        // constructor.
        return staticsInterface.getVenueWithProducts(language, this.venueId, version);
    }

    @Override
    public void onPostExecuteImpl(Venue result) {
        this.result = result;
        if (updateVenueAndAssortment) {
            // The venue event is delivered before the assortment event, and SOAssortment is built
            // from the same fetched venue, with null as the event's second argument.
            Platform.getStateMachine().onVenueUpdated(new VenueUpdatedEvent(result));
            Platform.getStateMachine().onAssortmentUpdated(
                    new AssortmentUpdatedEvent( new SOAssortment(result), null)
            );
        }
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
