package se.rensavia.silentorder.app.platform.lib.com;

import java.util.HashMap;
import java.util.Map;

public class ClearFavoriteVenueTask extends UpdateUserMetaTask {
    public ClearFavoriteVenueTask(UpdateUserMetaTask.Success success, UpdateUserMetaTask.Failure failure) {
        super(createMap(), success, failure);
    }

    /**
     * An empty id, since the JSON writer leaves a null value out of the map and the favourite
     * would then stay.
     */
    private static Map<String, Object> createMap() {
        Map<String, Object> meta = new HashMap<>();
        meta.put("favorite-restaurant", "");
        return meta;
    }
}
