/*
 * Handles links whose path is /show-map by posting a ShowVenueOnMapEvent through the BusDelegate.
 * The id query parameter picks the venue when present; otherwise the state machine's current venue
 * is used.
 */
package se.vellador.pinchos.controller.applinks;

import android.net.Uri;

import se.rensavia.silentorder.app.platform.lib.Platform;
import se.vellador.pinchos.event.ShowVenueOnMapEvent;

public class MapLinkHandler extends LessAbstractAppLinksHandler {

    public static final String SHOW_MAP = "/show-map";

    MapLinkHandler(BusDelegate busDelegate) {
        super(busDelegate);
        paths.add("/show-map");
    }

    @Override
    public void handle(Uri url) {
        String path = url.getPath();

        if (path.equals(SHOW_MAP)) {
            String id = url.getQueryParameter("id");
            ShowVenueOnMapEvent showVenueOnMapEvent = id != null ? new ShowVenueOnMapEvent(id) : new ShowVenueOnMapEvent(Platform.getStateMachine().getVenue());
            busDelegate.postOrQueue(showVenueOnMapEvent);
        }
    }

}
