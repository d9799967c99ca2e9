/*
 * Fetches a venue together with the products of a named variant from the statics service and
 * stores the venue for getResult, without notifying the state machine. Every instance passes -1L
 * to the base because there is no refresh flag, and each call carries the VENUES route version.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import retrofit2.Call;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.StaticsClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.Venue;

public class FetchVenueVariantTask extends AbstractStaticsTask<Venue> {

    private Venue result;
    private String venueId;
    private String variant;

    public Venue getResult() {
        return result;
    }

    public FetchVenueVariantTask(String venueId, String variant) {
        super(Venue.class, Venue.class, venueId, (-1L));
        ObjectGraphHelper.inject(this);
        this.venueId = venueId;
        this.variant = variant;
    }

    @Override
    public String getVersion() {
        return StaticsClientProvider.version(StaticsClientProvider.Route.VENUES);
    }

    @Override
    Call<Venue> createCall(String language) {
        // This log line and the one in onPostExecuteImpl, both under the TakeAway tag, mark the
        // start and the end of the variant request.
        Log.d("TakeAway", "Will fetch venue with variant");
        String version = getVersion();
        return staticsInterface
                .getVenueWithVariantProducts(language, this.venueId, variant, version);
    }

    @Override
    public void onPostExecuteImpl(Venue result) {
        Log.d("TakeAway", "Did fetch venue with variant");
        this.result = result;
    }

    @Override
    public boolean onError(ComErrorException e) {
        return false;
    }
}
