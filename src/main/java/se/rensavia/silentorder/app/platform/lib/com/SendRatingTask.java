/*
 * Posts a star rating and its survey details as a key-value map. The first constructor builds the
 * map from the rating, survey and venue, then merges optional extra data; the second takes a ready
 * map. When the task runs, a Boolean contactUser entry is also sent as a separate "true" or
 * "false" argument next to the map.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import se.rensavia.silentorder.app.platform.common.lib.model.ObjectGraphHelper;
import se.rensavia.silentorder.app.platform.lib.ClientProvider;
import se.rensavia.silentorder.clientcommon.ComErrorException;
import se.vellador.pinchos.enduserclient.model.NKISurvey;
import se.vellador.pinchos.enduserclient.model.Rating;
import se.vellador.pinchos.enduserclient.model.Venue;
import se.vellador.pinchos.enduserclient.routes.RatingsInterface;

public class SendRatingTask extends AbstractApiWorker<Void> {
    /**
     * Keys used in the posted map; key holds the exact string placed in it.
     */
    public enum SendRatingKeys {
        OVERALL_RATING("overallRating"),
        TYPE("type"),
        VERSION("version"),
        VENUE_ID("venueId"),
        USER_CANCELLED("userCancelledNKI"),
        USER_CANCELLED_AT_INDEX("userCancelledNKIatIndex"),
        USER_MESSAGE("userMessage"),
        CONTACT_USER("contactUser");

        public String key;

        SendRatingKeys(String key) {
            this.key = key;
        }
    }

    /**
     * Returns the live map, so changes made through it are what a later run sends.
     */
    public Map<String, Object> getData() {
        return data;
    }

    Map<String, Object> data;

    /**
     * Constructor for the star rating submission
     *
     * @param overallRating Rating object holding the star count
     * @param surveyModel   survey supplying the type and version
     * @param venue         venue whose id is sent with the rating
     * @param data          optional extra data to post
     */
    public SendRatingTask(Rating overallRating, NKISurvey surveyModel, Venue venue, Map<String, Object> data) {
        super(Void.class);
        ObjectGraphHelper.inject(this);
        this.data = new HashMap<>();
        if (overallRating != null) {
            this.data.put(SendRatingKeys.OVERALL_RATING.key, new Integer(overallRating.value.intValue()));
        }

        if (surveyModel != null) {
            this.data.put(SendRatingKeys.TYPE.key, surveyModel.type);
            this.data.put(SendRatingKeys.VERSION.key, surveyModel.version);
        }

        if (venue != null) {
            this.data.put(SendRatingKeys.VENUE_ID.key, venue.getId());
        }

        if (data != null) {
            // Extra data is merged last, so its entries replace computed ones with the same key.
            // For example, a "venueId" entry overrides venue.getId().
            this.data.putAll(data);
        }
    }

    public SendRatingTask(HashMap<String, Object> data) {
        super(Void.class);
        ObjectGraphHelper.inject(this);
        // The given map is kept as is, not copied, so later changes by the caller reach the
        // request.
        this.data = data;
    }

    @Override
    public Void doInBackgroundImpl() throws IOException {
        Object bool = data.get(SendRatingKeys.CONTACT_USER.key);
        boolean contact = false;
        // Only a Boolean value counts. A missing entry or the string "true" gives false.
        if (bool instanceof Boolean) {
            contact = (boolean) bool;
        }
        RatingsInterface ri = ClientProvider.client().create(RatingsInterface.class);
        Log.d("NKI", data.toString());
        return ri.postRating(contact ? "true" : "false", data).execute().body();

    }

    @Override
    public void onPostExecuteImpl(Void message) {

    }

    @Override
    public boolean onError(ComErrorException error) {
        return false;
    }

}
