/*
 * Sets the user's favorite venue by passing a one-entry map under "favorite-restaurant", together
 * with the success and failure callbacks, to UpdateUserMetaTask.
 */
package se.rensavia.silentorder.app.platform.lib.com;

import java.util.HashMap;
import java.util.Map;

public class SetFavoriteVenueTask extends UpdateUserMetaTask {
    public SetFavoriteVenueTask(String venueId, UpdateUserMetaTask.Success success, UpdateUserMetaTask.Failure failure) {
        super(createMap(venueId), success, failure);
    }

    private static Map<String, Object> createMap(String venueId) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("favorite-restaurant", venueId);
        return meta;
    }
}
