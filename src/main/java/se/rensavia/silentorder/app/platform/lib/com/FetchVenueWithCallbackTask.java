/*
 * Venue fetch that hands the venue to a caller's Callback instead of updating the state machine,
 * and reports null to that callback when the request fails.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Venue;

public class FetchVenueWithCallbackTask extends FetchVenueTask {

    Callback callback;

    public void clear() {
        callback = null;
    }

    public FetchVenueWithCallbackTask(String venueId, boolean refresh, Callback callback) {
        super(venueId, refresh);
        this.callback = callback;
    }


    @Override
    public void onPostExecuteImpl(Venue result) {
        // Replaces the parent's handling entirely, so the result is neither stored for getResult
        // nor sent to the state machine.
        callback.onVenueFetched(result);
    }

    @Override
    public boolean onError(ComErrorException e) {
        callback.onVenueFetched(null);
        return false;
    }

    public interface Callback {
        void onVenueFetched(Venue venue);
    }
}
