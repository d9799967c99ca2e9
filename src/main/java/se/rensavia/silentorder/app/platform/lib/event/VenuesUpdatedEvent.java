/*
 * Event carrying a list of updated venues; the given list reference is stored and returned as is.
 */
package se.rensavia.silentorder.app.platform.lib.event;

import java.util.List;

import se.vellador.pinchos.enduserclient.model.Venue;

public class VenuesUpdatedEvent {
    private final List<Venue> venues;

    public VenuesUpdatedEvent(List<Venue> venues){
        this.venues = venues;
    }

    public List<Venue> getVenues() {
        return venues;
    }
}
